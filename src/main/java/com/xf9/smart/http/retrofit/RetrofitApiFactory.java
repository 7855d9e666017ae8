/*
 * Builds the OkHttpClient shared by APIReq and APIHealthReq. It applies fixed timeouts and a disk
 * cache, and adds CacheInterceptor twice. Every call makes a new client and a new Cache over the
 * same directory.
 */
package com.xf9.smart.http.retrofit;

import com.xf9.smart.constant.AppConstant;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Retrofit配置
 */
public class RetrofitApiFactory {

    /**
     * 创建带网络请求缓存的OkHttpClient
     */
    public static OkHttpClient createOkHttpClient() {
        // CacheInterceptor is added at both levels. As an application interceptor it sees each
        // call once, including cache hits. As a network interceptor it sees only requests that
        // reach the network, along with their raw responses.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cache(provideOkHttpCache())
                .addInterceptor(new CacheInterceptor())
                .addNetworkInterceptor(new CacheInterceptor())
                .build();
        return client;
    }

    private static Cache provideOkHttpCache() {
        // 100 × 1024 × 1024 = 104,857,600 bytes; int is large enough for this value.
        int cacheSize = 100 * 1024 * 1024; // 100 MiB
        Cache cache = new Cache(new File(AppConstant.FileStorage.CACHE_NETWORK), cacheSize);
        return cache;
    }
}
