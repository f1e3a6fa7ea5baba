/*
 * Menu screen with four entries (recent files, readers, PDF converter and image converter) plus a
 * back arrow. Each entry passes the activity and a callback to Ads_VN_Screen.VN_showAds, and only
 * that callback starts the target activity. The target is started without finishing this screen,
 * so it stays beneath on the back stack. The back arrow and the system back key both end in
 * finish.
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

public class SelectionActivity extends AppCompatActivity {
    AppCompatImageView img_back;
    LinearLayoutCompat lin_readers;
    LinearLayoutCompat lin_recent;
    LinearLayoutCompat lin_pdfconverter;
    LinearLayoutCompat lin_imageconverter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        lin_readers = findViewById(R.id.lin_readers);
        lin_recent = findViewById(R.id.lin_recent);
        lin_pdfconverter = findViewById(R.id.lin_pdfconverter);
        lin_imageconverter = findViewById(R.id.lin_imageconverter);
        img_back = findViewById(R.id.img_back);

        lin_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen opens from inside the callback, whatever `loaded` is. Starting
                // it outside the callback would let it open before the ad is done.
                Ads_VN_Screen.VN_showAds(SelectionActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(SelectionActivity.this, RecentActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        // Follows the same ad-then-navigate order as the recent entry, so ReadersActivity is
        // started only from inside the callback.
        lin_readers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_VN_Screen.VN_showAds(SelectionActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(SelectionActivity.this, ReadersActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        lin_pdfconverter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The `loaded` flag is ignored here too. PDFconverterActivity opens whether or not
                // an ad was shown.
                Ads_VN_Screen.VN_showAds(SelectionActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(SelectionActivity.this, PDFconverterActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        lin_imageconverter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the last of the four entries, and it follows the same pattern. Keeping
                // them alike means a new entry needs only its own target class inside the
                // callback.
                Ads_VN_Screen.VN_showAds(SelectionActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(SelectionActivity.this, ImageConActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        // Routed through onBackPressed, so the arrow and the system back key close the screen the
        // same way.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Adds nothing to the base behaviour. This screen keeps no data that would need refreshing
     * when it returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, which closes this screen and returns to the one
        // beneath it.
        finish();
    }

}
