/*
 * Splash screen that reads a remote JSON settings document, decides from it whether ads are on,
 * writes ad ids and display options into the static fields of Ids_Class, and then hands over to
 * MainActivity. With a connection, it makes the Retrofit request inside an isConnection callback.
 * Without one, it shows a dialog whose only button finishes the splash. Ads on, ads off, a parse
 * error and a request failure each schedule startHome after a delay, and startHome runs the splash
 * app-open ad step before opening the main screen. One Handler carries every delayed step, and
 * onDestroy clears it.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvibex.office.viewer.allfilereader.Admob.AdsAPI.RetrofitClient;
import com.elvibex.office.viewer.allfilereader.R;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import videorecorder.ads.adsdemosp.AdsClass.Ads_SplashAppOpen;
import videorecorder.ads.adsdemosp.Ids_Class;
import videorecorder.ads.adsdemosp.isConnection;

public class SplashActivity extends AppCompatActivity {
    GifImageView loading;
    /**
     * Static, so it keeps the last parsed "Ads" value for the rest of the process and can be read
     * by other classes.
     */
    public static boolean AdsShowId = false;
    public static boolean ad_boolean = false;
    public static boolean isFirstOpen = true;
    /** Runs every delayed step of the hand-off, so leaving the splash can drop what is pending. */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loading = findViewById(R.id.loading);

        // isConnected checks only the Wi-Fi and mobile network types. The request path checks
        // again with isNetwork, which looks at the active network instead.
        if (isConnected(this)) {
            fetchAdSettings();
        } else {
            // Without a network the request is never made, so the dialog is the only way forward
            // from here.
            showAlertDialog();
        }
    }

    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Either network type may be unsupported on the device and come back null
        return (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnectedOrConnecting()) || (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnectedOrConnecting());
    }

    private void fetchAdSettings() {
        // isConnection receives the activity and a listener. The request below is made only from
        // inside its onConnected callback.
        new isConnection(this, new isConnection.onConnectedListener() {
            @Override
            public void onConnected() {
                // A second check made just before the request. If it fails, the request is skipped
                // and only a toast is shown.
                if (isNetwork(SplashActivity.this)) {
                    // enqueue runs the call off the main thread. Retrofit on Android delivers
                    // onResponse or onFailure back on the main thread, so the toasts and Handler
                    // posts below run there.
                    Call<ResponseBody> call = RetrofitClient.retrofitClient().getDataList();
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // A null body, invalid JSON or any missing key throws into the
                                // catch below, which goes on to the main screen as with ads off.
                                JSONObject jsonObject = new JSONObject(response.body().string());

                                String showAds = jsonObject.getString("Ads");
                                // The comparison ignores case, so "TRUE" turns ads on and "yes" or
                                // "false" turns them off.
                                if (showAds.equalsIgnoreCase("true")) {
                                    AdsShowId = true;
                                } else {
                                    AdsShowId = false;
                                }


                                // All five id keys are read before the branch on AdsShowId. A
                                // missing one therefore throws into the catch even when ads are
                                // off.
                                String pinterstitial = jsonObject.getString("pinter");
                                String pbanner = jsonObject.getString("pbanner");
                                String pnative = jsonObject.getString("pnative");
                                String pAppOpen = jsonObject.getString("pappopen");
                                String pcustomNative = jsonObject.getString("pcustomNative");

                                if (AdsShowId) {
                                    // Each id is appended to its list in Ids_Class, not assigned
                                    // over an earlier value.
                                    Ids_Class.admobInterstitialIds_list.add(pinterstitial);
                                    Ids_Class.admobNativeFullIds_list.add(pnative);
                                    Ids_Class.admobNativeCustomIds_list.add(pcustomNative);
                                    Ids_Class.admobBannerIds_list.add(pbanner);
                                    Ids_Class.admobAppopenIds_list.add(pAppOpen);
                                    // The options set from here to the end of this branch are
                                    // fixed values. They match the ads-off branch except for the
                                    // eight colour strings.
                                    Ids_Class.fb_Interstitial_ids = "";
                                    Ids_Class.fb_NativeFull_ids = "";
                                    Ids_Class.fb_NativeBanner_ids = "";
                                    Ids_Class.ads_type = "facebook";
                                    Ids_Class.ads_native_type = "banner";
                                    Ids_Class.ads_native_btn_color = "#19C179";
                                    Ids_Class.ads_native_text_color = "#FFFFFFFF";
                                    Ids_Class.ads_native_bg_color = "#19C179";
                                    Ids_Class.ads_native_in_text_color = "#FFFFFFFF";
                                    Ids_Class.fb_ads_native_btn_color = "#19C179";
                                    Ids_Class.fb_ads_native_text_color = "#FFFFFFFF";
                                    Ids_Class.fb_ads_native_bg_color = "#19C179";
                                    Ids_Class.fb_ads_native_in_txt_color = "#FFFFFFFF";
                                    Ids_Class.buttonanimate = true;
                                    Ids_Class.animation_type = "zoominout";
                                    Ids_Class.Interstitial_adsclick = 0;
                                    Ids_Class.Interstitial_Backadsclick = 0;
                                    Ids_Class.Native_adsscreen = 0;
                                    Ids_Class.AppOpen_adsclick = 2;
                                    Ids_Class.ads_App_open_InterstitialAd = true;
                                    Ids_Class.ads_quiz_show = false;
                                    Ids_Class.ads_quiz_by_page_show = false;
                                    Ids_Class.quiz_Interstitial_adsclick = 2;
                                    Ids_Class.quiz_Native_adsclick = 2;
                                    Ids_Class.quiz_Banner_adsclick = 2;
                                    Ids_Class.quiz_AppOpen_adsclick = 2;
                                    Ids_Class.quiz_Interstitial_backadsclick = 2;
                                    Ids_Class.is_big_native_quiz = true;
                                    Ids_Class.is_small_native_quiz = true;
                                    Ids_Class.quiz_header_show = true;
                                    Ids_Class.quizLink = "https://developers.google.com/admob/android/interstitial";
                                    Ids_Class.ad_one_by_one_ids = false;

                                    // Only this branch starts native ads loading. It then waits
                                    // 5000 ms before startHome, where the other paths wait 2000
                                    // ms.
                                    loadNativeAds();

                                    // Adding the 1000 ms inside startHome, the app-open ad step
                                    // begins about 6 seconds after the response arrives.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startHome();
                                        }
                                    }, 5000);


                                } else {
                                    // With ads off, each id list still gets one entry, an empty
                                    // string rather than a value from the response.
                                    Ids_Class.admobInterstitialIds_list.add("");
                                    Ids_Class.admobNativeFullIds_list.add("");
                                    Ids_Class.admobNativeCustomIds_list.add("");
                                    Ids_Class.admobBannerIds_list.add("");
                                    Ids_Class.admobAppopenIds_list.add("");
                                    Ids_Class.fb_Interstitial_ids = "";
                                    Ids_Class.fb_NativeFull_ids = "";
                                    Ids_Class.fb_NativeBanner_ids = "";
                                    Ids_Class.ads_type = "facebook";
                                    Ids_Class.ads_native_type = "banner";
                                    Ids_Class.ads_type = "facebook";
                                    Ids_Class.ads_native_type = "banner";

                                    Ids_Class.ads_native_btn_color = "#ff7525";
                                    Ids_Class.ads_native_text_color = "#FFFFFFFF";
                                    Ids_Class.ads_native_bg_color = "#ff7525";
                                    Ids_Class.ads_native_in_text_color = "#FFFFFFFF";

                                    Ids_Class.buttonanimate = true;
                                    Ids_Class.animation_type = "zoominout";
                                    Ids_Class.Interstitial_adsclick = 0;
                                    Ids_Class.Interstitial_Backadsclick = 0;
                                    Ids_Class.Native_adsscreen = 0;
                                    Ids_Class.AppOpen_adsclick = 2;
                                    Ids_Class.ads_App_open_InterstitialAd = true;
                                    Ids_Class.ads_quiz_show = false;
                                    Ids_Class.ads_quiz_by_page_show = false;
                                    Ids_Class.quiz_Interstitial_adsclick = 2;
                                    Ids_Class.quiz_Native_adsclick = 2;
                                    Ids_Class.quiz_Banner_adsclick = 2;
                                    Ids_Class.quiz_AppOpen_adsclick = 2;
                                    Ids_Class.quiz_Interstitial_backadsclick = 2;
                                    Ids_Class.is_big_native_quiz = true;
                                    Ids_Class.is_small_native_quiz = true;
                                    Ids_Class.quiz_header_show = true;

                                    Ids_Class.fb_ads_native_btn_color = "#ff7525";
                                    Ids_Class.fb_ads_native_text_color = "#FFFFFFFF";
                                    Ids_Class.fb_ads_native_bg_color = "#ff7525";
                                    Ids_Class.fb_ads_native_in_txt_color = "#FFFFFFFF";
                                    Ids_Class.quizLink = "https://developers.google.com/admob/android/interstitial";
                                    Ids_Class.ad_one_by_one_ids = false;

                                    // Adding the 1000 ms in startHome, the app-open step begins
                                    // about 3 seconds after the response.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startHome();
                                        }
                                    }, 2000);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Uses the same 2000 ms wait as the ads-off branch. Ids_Class
                                // fields not yet written before the exception keep their previous
                                // values.
                                handler.postDelayed(() -> startHome(), 2000);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // A failed request shows a toast, then goes on as with ads off.
                            Toast.makeText(getApplicationContext(), "A error has occured", Toast.LENGTH_LONG).show();
                            t.printStackTrace();
                            handler.postDelayed(() -> startHome(), 2000);
                        }
                    });
                } else {
                    Toast.makeText(SplashActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showAlertDialog() {
        try {
            // The dialog is built on this activity. Any exception while building or showing it is
            // ignored.
            AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
            alertDialog.setTitle("No internet Connection");
            alertDialog.setMessage("Please turn on internet connection to continue");
            // The single button finishes the splash. Nothing here retries the connection check.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    return;
                }
            });
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Always waits another 1000 ms, then opens MainActivity from the app-open ad callback,
     * whatever `loaded` is.
     */
    private void startHome() {
        // The Runnable goes through the shared handler, so onDestroy can cancel it if the splash
        // closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Ads_SplashAppOpen.Splash_OpenAppAds_Load(SplashActivity.this, new Ads_SplashAppOpen.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        // finish comes right after startActivity, so pressing back in MainActivity
                        // does not return to the splash.
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Unlike isConnected, this asks only for the active network. A null result means no network is
     * active and gives false.
     */
    public boolean isNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left during its delay opens neither the ad nor the main screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadNativeAds() {
        // Reached only on the ads-on path, after the ids and options have been written to
        // Ids_Class.
        Ids_Class.Laod_NativeAds(this);
    }

}
