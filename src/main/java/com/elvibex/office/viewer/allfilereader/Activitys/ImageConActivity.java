/*
 * Shows a menu of five image conversion options and opens the chosen conversion screen. Each tap
 * first calls Ads_VN_Screen.VN_showAds and starts the target activity only inside the OnFinishAds
 * callback it passes. The callback ignores its loaded flag, so navigation proceeds the same way
 * whether or not an ad was loaded. The back icon goes through onBackPressed, so both exits close
 * the screen the same way.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.elvibex.office.viewer.allfilereader.R;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class ImageConActivity extends AppCompatActivity {
    /**
     * Option rows bound in onCreate; they must be assigned before their click listeners are
     * attached, or setOnClickListener would be called on null.
     */
    LinearLayoutCompat lin_jpgtopng, lin_pngtojpg, lin_pngtogif, lin_jpgtogif, lin_imgtotxt;
    AppCompatImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any findViewById call, otherwise every lookup below
        // returns null.
        setContentView(R.layout.activity_image_con);
        img_back = findViewById(R.id.img_back);
        lin_jpgtopng = findViewById(R.id.lin_jpgtopng);
        lin_pngtojpg = findViewById(R.id.lin_pngtojpg);
        lin_pngtogif = findViewById(R.id.lin_pngtogif);
        lin_jpgtogif = findViewById(R.id.lin_jpgtogif);
        lin_imgtotxt = findViewById(R.id.lin_imgtotxt);
        // Each option row follows the same pattern: show the ad step, then start one target
        // activity from the callback.
        lin_jpgtopng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(ImageConActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        // The outer ImageConActivity.this is needed because a bare this here would
                        // be the anonymous callback, not a Context.
                        Intent intent = new Intent(ImageConActivity.this, JpgToPngFileActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
        lin_pngtojpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(ImageConActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(ImageConActivity.this, PngToJpgFileActivity.class);
                        startActivity(intent);
                    }
                });


            }
        });
        lin_pngtogif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(ImageConActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(ImageConActivity.this, PngToGifFileActivity.class);
                        startActivity(intent);
                    }
                });


            }
        });
        lin_jpgtogif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(ImageConActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(ImageConActivity.this, JpgToGifFileActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
        // Routes to the text recognition screen, which unlike the other options produces editable
        // text rather than a converted image.
        lin_imgtotxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(ImageConActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(ImageConActivity.this, ImageToTextActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        // Delegates to onBackPressed so the back icon and the system back key share one exit path.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Adds no behaviour beyond the superclass call.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then finish() closes this activity.
        super.onBackPressed();
        finish();
    }
}
