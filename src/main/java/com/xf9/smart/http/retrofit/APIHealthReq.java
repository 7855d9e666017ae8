/*
 * Gives out APIHealthService proxies bound to the health-data server. A single static Retrofit is
 * shared by all of them. It is built lazily with HEALTH_URL, or earlier by setBaseUrl.
 */
package com.xf9.smart.http.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIHealthReq {
    private static APIHealthReq apiReq;
    private static Retrofit retrofit;

    public static APIHealthService getInstance() {
        if (apiReq == null) {
            apiReq = new APIHealthReq();
        }
        // A new proxy is made on every call, but all of them use the current shared Retrofit.
        // After setBaseUrl, later calls go to the new server.
        return retrofit.create(APIHealthService.class);
    }

    private APIHealthReq() {
        // Keeps a Retrofit that setBaseUrl already built, so an earlier custom URL is not
        // replaced.
        if (retrofit == null) {
            setBaseUrl(APIUrl.HEALTH_URL);
        }
    }

    public static void setBaseUrl(String url) {
        retrofit = new Retrofit.Builder()
                .client(RetrofitApiFactory.createOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .baseUrl(url)
                .build();
    }
}
