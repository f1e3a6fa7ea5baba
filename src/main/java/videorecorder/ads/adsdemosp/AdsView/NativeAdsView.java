/*
 * Custom LinearLayout that, when built from XML, inflates the full-size native ad layout into
 * itself and passes its ad container and line container to Ads_Native.NativeFull_Show.
 * Constructors other than the attribute-set one skip inflation and leave the view empty.
 */
package videorecorder.ads.adsdemosp.AdsView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ads.adsdemosp.R;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Native;

public class NativeAdsView extends LinearLayout {
    public NativeAdsView(Context context) {
        super(context);
    }

    public NativeAdsView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.layout_native_ads_full, NativeAdsView.this);

        LinearLayout ll_line = root.findViewById(R.id.llline_full);
        LinearLayout ll_native = root.findViewById(R.id.llnative_full);

        // Both containers come from the layout just inflated; findViewById returns null if either
        // id is absent from it.
        Ads_Native.NativeFull_Show(context,ll_native,ll_line);
    }

    public NativeAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NativeAdsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
