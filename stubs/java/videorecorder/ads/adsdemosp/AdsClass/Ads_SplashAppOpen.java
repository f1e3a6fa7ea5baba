/*
 * Stand-in for the ad library's Ads_SplashAppOpen (videorecorder.ads.adsdemosp.AdsClass), an ad
 * service not rebuilt here. No app-open ad is loaded or shown: the callback is called at once
 * with false (no ad), so the splash screen goes on.
 */
package videorecorder.ads.adsdemosp.AdsClass;

import android.app.Activity;

public class Ads_SplashAppOpen {

    public interface OnFinishAds {
        void onFinishAds(boolean loaded);
    }

    public static void Splash_OpenAppAds_Load(Activity activity, OnFinishAds onFinishAds) {
        onFinishAds.onFinishAds(false);
    }
}
