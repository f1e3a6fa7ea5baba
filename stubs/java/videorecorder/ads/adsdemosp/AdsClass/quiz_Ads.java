/*
 * Stand-in for the ad library's quiz_Ads (videorecorder.ads.adsdemosp.AdsClass), an ad service
 * not rebuilt here. A click on the quiz ad opens no ad page.
 */
package videorecorder.ads.adsdemosp.AdsClass;

import android.content.Context;

public class quiz_Ads {

    public static void quiz_click(Context context) {
    }
}
