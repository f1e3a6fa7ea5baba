/*
 * Hub whose five tiles differ only in the index they pass to openReader. After the interstitial
 * step, that index travels as the screen id extra into PdfReaderMainActivity. Both the back arrow
 * and system Back end the screen through finish.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

/**
 * Reader hub. Every tile passes through an interstitial, then opens PdfReaderMainActivity on its
 * tab: 0 all, 1 pdf, 2 word, 3 excel, 4 ppt.
 */
public class ReadersActivity extends AppCompatActivity {

    LinearLayoutCompat lin_allreadfile, lin_pdffile, lin_wordfile, lin_excelreader, lin_pptreader;
    AppCompatImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readers);
        img_back = findViewById(R.id.img_back);
        lin_allreadfile = findViewById(R.id.lin_allreadfile);
        lin_pdffile = findViewById(R.id.lin_pdffile);
        lin_wordfile = findViewById(R.id.lin_wordfile);
        lin_excelreader = findViewById(R.id.lin_excelreader);
        lin_pptreader = findViewById(R.id.lin_pptreader);

        // These indices must keep the order of the reader's tabs, because the extra carries only
        // this number.
        lin_allreadfile.setOnClickListener(view -> openReader(0));
        lin_pdffile.setOnClickListener(view -> openReader(1));
        lin_wordfile.setOnClickListener(view -> openReader(2));
        lin_excelreader.setOnClickListener(view -> openReader(3));
        lin_pptreader.setOnClickListener(view -> openReader(4));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The reader opens only from the ad callback, with the tab index as the screen id extra.
     */
    private void openReader(int tabPosition) {
        // The loaded flag is ignored, so the reader starts the same way whether or not an ad was
        // shown, but only once this callback runs.
        Ads_VN_Screen.VN_showAds(ReadersActivity.this, new Ads_Interstitial.OnFinishAds() {
            @Override
            public void onFinishAds(boolean loaded) {
                Intent intent = new Intent(ReadersActivity.this, PdfReaderMainActivity.class);
                // tabPosition is the effectively final parameter captured by the callback.
                intent.putExtra(Globals.Constants.KEY_LOCKED_SCREENS_ID, tabPosition);
                startActivity(intent);
            }
        });
    }

    /**
     * super is not called, so Back always closes the screen by finish; the back arrow takes the
     * same path through its listener.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
