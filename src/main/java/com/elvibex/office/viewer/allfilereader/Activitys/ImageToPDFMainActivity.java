/*
 * Shows a menu of three image-to-PDF options: JPG, PNG and all images. Each tap calls
 * Ads_VN_Screen.VN_showAds and starts the matching conversion screen only from the OnFinishAds
 * callback, whatever the loaded flag says. The back icon and the system back key both end the
 * activity through onBackPressed.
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

public class ImageToPDFMainActivity extends AppCompatActivity {
     /**
      * The three option rows, bound in onCreate before any listener is attached.
      */
     LinearLayoutCompat llJpgToPdf, llPngToPdf, llAllImagesToPdf;
    AppCompatImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_pdfmain);
        llJpgToPdf = findViewById(R.id.llJpgToPdf);
        llPngToPdf = findViewById(R.id.llPngToPdf);
        llAllImagesToPdf = findViewById(R.id.llAllImagesToPdf);
        img_back = findViewById(R.id.img_back);
        // Same pattern for every row: the ad step runs first and the conversion activity starts
        // from its callback.
        llJpgToPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(ImageToPDFMainActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        startActivity(new Intent(ImageToPDFMainActivity.this, JpgToPdfActivity.class));
                    }
                });

            }
        });
        llPngToPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(ImageToPDFMainActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        startActivity(new Intent(ImageToPDFMainActivity.this, PngToPdfActivity.class));
                    }
                });


            }
        });
        llAllImagesToPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(ImageToPDFMainActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        // The all-images option opens a screen that is not limited to one image
                        // format.
                        startActivity(new Intent(ImageToPDFMainActivity.this, AllImagesToPdfActivity.class));
                    }
                });

            }
        });
        // Routed through onBackPressed so both exits behave identically.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly without calling the superclass back handling.
        finish();
    }
}
