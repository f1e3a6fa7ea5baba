/*
 * Custom LinearLayout that, when built from XML, inflates the banner ad layout into itself and
 * hands two of its inner containers to Ads_Banner.Native_Custom_Show. Only the attribute-set
 * constructor does this; the other constructors leave the layout empty.
 */
package videorecorder.ads.adsdemosp.AdsView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ads.adsdemosp.R;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Banner;

public class BannerAdsView extends LinearLayout {
    public BannerAdsView(Context context) {
        super(context);
    }

    public BannerAdsView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this view as parent attaches the inflated children directly to it, so the
        // lookups below search those new children.
        View root = LayoutInflater.from(context).inflate(R.layout.banneradsview, BannerAdsView.this);

        LinearLayout ll_line = root.findViewById(R.id.llline);
        LinearLayout ll_native = root.findViewById(R.id.llnative);

        Ads_Banner.Native_Custom_Show(context,ll_native,ll_line);
    }

    public BannerAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BannerAdsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
