/*
 * Stand-in for the ad library's Ads_Banner (videorecorder.ads.adsdemosp.AdsClass), an ad service
 * not rebuilt here. No banner ad loads, so the ad container and its line are hidden.
 */
package videorecorder.ads.adsdemosp.AdsClass;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Ads_Banner {

    public static void Native_Custom_Show(Context context, LinearLayout ll_native, LinearLayout ll_line) {
        ll_native.setVisibility(View.GONE);
        ll_line.setVisibility(View.GONE);
    }
}
