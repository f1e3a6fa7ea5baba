/*
 * Settings screen offering four actions: rating the app in the store, sharing a store link as
 * plain text, opening the privacy policy in a browser, and opening the PDF history screen. Rating
 * first tries the market scheme. If no activity handles it, rating tries again with the store's
 * web address. rateIntentForUrl builds both addresses by appending this app's package id. Only the
 * history action waits for the interstitial ad helper; the others start their intents right away.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class SettingActivity extends AppCompatActivity {
    AppCompatImageView img_back;
    LinearLayoutCompat lin_rate, lin_share, lin_pp, lin_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        img_back = findViewById(R.id.img_back);
        lin_rate = findViewById(R.id.lin_rate);
        lin_share = findViewById(R.id.lin_share);
        lin_pp = findViewById(R.id.lin_pp);
        lin_history = findViewById(R.id.lin_history);

        lin_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If no installed app handles the market scheme, startActivity throws
                    // ActivityNotFoundException, and control moves to the web fallback in the
                    // catch.
                    Intent myAppLinkToMarket = rateIntentForUrl("market://details");
                    startActivity(myAppLinkToMarket);

                } catch (ActivityNotFoundException e) {
                    // Uses the same package id query as the first attempt; only the scheme and
                    // host differ, so both point at the same listing.
                    Intent myAppLinkToMarket = rateIntentForUrl("https://play.google.com/store/apps/details");
                    startActivity(myAppLinkToMarket);
                }
            }
        });
        lin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parsed Uri is appended through its toString, so the message is the app name
                // followed by the store address ending in this app's package name.
                String shareMessage = "Download " + getString(R.string.app_name) + " : " + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(share);
            }
        });
        lin_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The policy address is read from string resources, so changing it needs no code
                // change.
                Uri uri = Uri.parse(getResources().getString(R.string.privacy_policy_link));
                Intent browser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browser);
            }
        });
        lin_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_VN_Screen.VN_showAds(SettingActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(SettingActivity.this, PdfHistoryActivity.class);
                        // The extra tells PdfHistoryActivity that it was opened from the main
                        // flow. The key and the value are both shared constants in Globals.
                        intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_MAIN_TO_HISTORY_ACTIVITY);
                        startActivity(intent);
                    }
                });
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY drops the store screen from the stack once the user leaves it. MULTIPLE_TASK
        // together with NEW_DOCUMENT opens it as its own task rather than inside this app's task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);

        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
