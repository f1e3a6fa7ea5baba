/*
 * Stand-in for the ad library's Ads_VN_Screen (videorecorder.ads.adsdemosp.AdsClass), an ad
 * service not rebuilt here. No interstitial is shown: the callback is called at once with false
 * (no ad), so the screen the caller opens from it opens straight away.
 */
package videorecorder.ads.adsdemosp.AdsClass;

import android.app.Activity;

public class Ads_VN_Screen {

    public static void VN_showAds(Activity activity, Ads_Interstitial.OnFinishAds onFinishAds) {
        onFinishAds.onFinishAds(false);
    }
}
