/*
 * Custom LinearLayout that, when built from XML, inflates a quiz header and shows it only when
 * both quiz flags in Ids_Class are on. When shown, it colors the label from Ids_Class color
 * strings, gives the round GIF image a random background and sends taps on it to
 * quiz_Ads.quiz_click. Otherwise the whole header is removed from layout, and the other
 * constructors skip all of this.
 */
package videorecorder.ads.adsdemosp.AdsView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.adsdemosp.R;

import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

import videorecorder.ads.adsdemosp.AdsClass.quiz_Ads;
import videorecorder.ads.adsdemosp.Ids_Class;

public class quiz_Header_AdsView extends LinearLayout {
    public quiz_Header_AdsView(Context context) {
        super(context);
    }

    public quiz_Header_AdsView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.quiz_header_adsview_layout, quiz_Header_AdsView.this);


        TextView txt_ads = root.findViewById(R.id.txt_top_ads);
        RelativeLayout rlt_main = root.findViewById(R.id.rlt_main);
        GifImageView iv_round_one = root.findViewById(R.id.iv_round_one);


        // Both static flags are read once at construction, so changing them later does not update
        // a header already built.
        if (Ids_Class.ads_quiz_show && Ids_Class.quiz_header_show) {
            rlt_main.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException if either stored string is not a
            // recognized color, which would fail this constructor.
            txt_ads.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Ids_Class.ads_native_btn_color)));
            txt_ads.setTextColor(Color.parseColor(Ids_Class.ads_native_text_color));

            // Pick one of three round backgrounds at random
            Random random = new Random();
            // nextInt(3) yields 0, 1 or 2 with equal odds: 1 picks round2, 2 picks round3, and 0
            // falls to the else branch and picks round_5.
            int next = random.nextInt(3);
            if (next == 1) {
                iv_round_one.setBackgroundResource(R.drawable.round2);
            } else if (next == 2) {
                iv_round_one.setBackgroundResource(R.drawable.round3);
            } else {
                iv_round_one.setBackgroundResource(R.drawable.round_5);
            }

            iv_round_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quiz_Ads.quiz_click(context);
                }
            });

        } else {
            // GONE, unlike INVISIBLE, also frees the header's space in the parent layout.
            rlt_main.setVisibility(View.GONE);
        }

    }

    public quiz_Header_AdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public quiz_Header_AdsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
