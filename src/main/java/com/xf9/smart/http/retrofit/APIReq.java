/*
 * Gives out APIService proxies for the main API server. One static Retrofit is shared by all of
 * them. It uses BASE_URL unless setBaseUrl has already replaced it. It also has a helper to cancel
 * a call that is still running.
 */
package com.xf9.smart.http.retrofit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 封装Retrofit
 */

public class APIReq {
    /**
     * Exists only so that getInstance runs the constructor once; its fields are never read.
     */
    private static APIReq apiReq;
    private static Retrofit retrofit;

    public static APIService getInstance() {
        if (apiReq == null) {
            apiReq = new APIReq();
        }
        // Each call makes a fresh proxy over the shared Retrofit, so a base URL changed by
        // setBaseUrl applies to later calls.
        return retrofit.create(APIService.class);
    }

    private APIReq() {
        if (retrofit == null) {
            setBaseUrl(APIUrl.BASE_URL);
        }
    }

    public static void setBaseUrl(String url) {
        OkHttpClient okHttpClient = RetrofitApiFactory.createOkHttpClient();
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .baseUrl(url)
                .build();
    }

    /**
     * Does nothing for null or already-cancelled calls, so it can be called from cleanup code
     * whether or not a request was ever started.
     */
    public static void cancelResuestIfNeed(Call<?> call) {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
