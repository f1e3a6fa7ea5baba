/*
 * Stand-in for the ad library's Ads_Native (videorecorder.ads.adsdemosp.AdsClass), an ad service
 * not rebuilt here. No native ad loads, so the ad container and its line are hidden.
 */
package videorecorder.ads.adsdemosp.AdsClass;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Ads_Native {

    public static void NativeFull_Show(Context context, LinearLayout ll_native, LinearLayout ll_line) {
        ll_native.setVisibility(View.GONE);
        ll_line.setVisibility(View.GONE);
    }
}
