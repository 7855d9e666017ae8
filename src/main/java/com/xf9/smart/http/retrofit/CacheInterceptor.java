package com.xf9.smart.http.retrofit;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline cache policy for the OkHttp cache. Without a network a request may only be answered
 * from the cache (a miss fails with "only-if-cached"); with a network every response is stored
 * but checked again with the server next time.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean connected = NetUtils.isConnected();
        if (!connected) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        if (connected) {
            return response.newBuilder()
                    .header("Cache-Control", "public, max-age=0")
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    }
}
