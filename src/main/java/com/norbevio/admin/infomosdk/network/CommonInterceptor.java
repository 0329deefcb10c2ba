/*
 * OkHttp interceptor that copies a fixed map of headers onto each outgoing request before passing
 * it down the chain.
 */
package com.norbevio.admin.infomosdk.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the SDK's headers (publisher key, API key) to every request.
 */
public class CommonInterceptor implements Interceptor {
    private final Map<String, String> headerMap;

    public CommonInterceptor(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headerMap.entrySet()) {
            // header() replaces any value already set under the same name, so the map's values win
            // over headers the call itself added.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
