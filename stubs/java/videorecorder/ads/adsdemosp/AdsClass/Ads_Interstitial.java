/*
 * Stand-in for the ad library's Ads_Interstitial (videorecorder.ads.adsdemosp.AdsClass), an ad
 * service not rebuilt here. Only its callback type is used by the app; see Ads_VN_Screen.
 */
package videorecorder.ads.adsdemosp.AdsClass;

public class Ads_Interstitial {

    public interface OnFinishAds {
        void onFinishAds(boolean loaded);
    }
}
