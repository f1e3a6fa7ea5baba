package com.elvibex.office.viewer.allfilereader.Admob.AdsAPI;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Builds the client for the ads settings server. Its address is the system property
 * "ads.settings.url", by default the settings server on this machine.
 */
public class RetrofitClient {
    public static final String BASE_URL_PROPERTY = "ads.settings.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18765/";

    public static APIInterface retrofitClient() {
        // Callbacks are posted to the main looper, where SplashActivity expects them, whatever
        // platform Retrofit detects.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(APIInterface.class);
    }
}
