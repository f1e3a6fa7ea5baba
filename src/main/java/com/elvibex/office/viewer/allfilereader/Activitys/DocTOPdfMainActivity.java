/*
 * Menu screen with two rows that open TextFileToPdfActivity or DocToPdfActivity, plus a back
 * button that finishes it. Each row passes this activity and a callback to
 * Ads_VN_Screen.VN_showAds. The target screen is started only from that callback's onFinishAds,
 * whatever its loaded flag is.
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

public class DocTOPdfMainActivity extends AppCompatActivity {

    AppCompatImageView img_back;
    LinearLayoutCompat lin_txttopdf,lin_doctoopdf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_topdf_main);
        img_back=findViewById(R.id.img_back);
        lin_txttopdf=findViewById(R.id.lin_txttopdf);
        lin_doctoopdf=findViewById(R.id.lin_doctoopdf);


        // The Intent is built inside onFinishAds, so navigation happens only after VN_showAds
        // calls back. This activity is not finished, so pressing back returns here.
        lin_txttopdf.setOnClickListener(v -> Ads_VN_Screen.VN_showAds(DocTOPdfMainActivity.this, new Ads_Interstitial.OnFinishAds() {
            @Override
            public void onFinishAds(boolean loaded) {
                Intent intent = new Intent(DocTOPdfMainActivity.this, TextFileToPdfActivity.class);
                startActivity(intent);
            }
        }));
        lin_doctoopdf.setOnClickListener(v ->  Ads_VN_Screen.VN_showAds(DocTOPdfMainActivity.this, new Ads_Interstitial.OnFinishAds() {
            @Override
            public void onFinishAds(boolean loaded) {
                Intent intent = new Intent(DocTOPdfMainActivity.this, DocToPdfActivity.class);
                startActivity(intent);
            }
        }));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Back finishes the screen directly instead of deferring to the default back handling.
        finish();

    }
}
