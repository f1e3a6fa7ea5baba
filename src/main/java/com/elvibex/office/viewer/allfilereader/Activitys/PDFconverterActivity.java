/*
 * Shows a menu of six PDF tools and opens the matching tool screen when a tile is tapped. Each
 * tile first runs the interstitial ad flow through Ads_VN_Screen.VN_showAds, and the target
 * activity is started only from its finish callback. The six targets are doc, text and image to
 * PDF, PDF to images, split and merge. The back arrow goes through onBackPressed, which finishes
 * this screen.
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

public class PDFconverterActivity extends AppCompatActivity {

    /**
     * Each tile maps to one tool activity and is wired the same way in onCreate.
     */
    LinearLayoutCompat lin_doctopdf, lin_txttopdf, lin_imgtopdf, lin_pdftoimg, lin_splitpdf, lin_mergepdf;
    AppCompatImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfconverter);
        img_back = findViewById(R.id.img_back);
        lin_doctopdf = findViewById(R.id.lin_doctopdf);
        lin_txttopdf = findViewById(R.id.lin_txttopdf);
        lin_imgtopdf = findViewById(R.id.lin_imgtopdf);
        lin_pdftoimg = findViewById(R.id.lin_pdftoimg);
        lin_splitpdf = findViewById(R.id.lin_splitpdf);
        lin_mergepdf = findViewById(R.id.lin_mergepdf);


        // The tool screen starts only from the ad callback, so the ad flow must always report
        // finish or the tap does nothing. `loaded` is ignored, so the result is the same whether
        // or not an ad was shown.
        lin_doctopdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_VN_Screen.VN_showAds(PDFconverterActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(PDFconverterActivity.this, DocTOPdfMainActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        // Opens TextToPDfActivity once the ad flow reports finish.
        lin_txttopdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_VN_Screen.VN_showAds(PDFconverterActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(PDFconverterActivity.this, TextToPDfActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        // Opens ImageToPDFMainActivity once the ad flow reports finish.
        lin_imgtopdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_VN_Screen.VN_showAds(PDFconverterActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(PDFconverterActivity.this, ImageToPDFMainActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        // Opens PdfToImagesActivity once the ad flow reports finish.
        lin_pdftoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_VN_Screen.VN_showAds(PDFconverterActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(PDFconverterActivity.this, PdfToImagesActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        // Opens SplitPdfActivity once the ad flow reports finish.
        lin_splitpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_VN_Screen.VN_showAds(PDFconverterActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(PDFconverterActivity.this, SplitPdfActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        // Opens MergePdfFilesActivity once the ad flow reports finish; a new instance is started
        // on each tap that completes the ad flow.
        lin_mergepdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_VN_Screen.VN_showAds(PDFconverterActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(PDFconverterActivity.this, MergePdfFilesActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });


        // Routes the toolbar arrow through onBackPressed, so the arrow and the system back key
        // behave the same.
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

    /**
     * Calls finish after the default back handling, so this screen is closed either way and is not
     * kept on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
