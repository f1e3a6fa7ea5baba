package com.elvibex.office.viewer.allfilereader.Admob.AdsAPI;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The ads settings request. The body is the settings JSON that SplashActivity reads.
 */
public interface APIInterface {
    @GET("ads_settings.json")
    Call<ResponseBody> getDataList();
}
