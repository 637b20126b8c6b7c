/*
 * OkHttp interceptor that rebuilds every request URL with the signature query parameters before
 * passing it on down the chain.
 */
package com.evdanix.signature;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common signature parameters (app type and a timestamp) to every request.
 */
public class RequestInspector implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder url = request.url().newBuilder();
        // appType is added only when absent, so a caller's own value wins. The timestamp, in ms,
        // is always appended and is fresh on each interception.
        if (request.url().queryParameter("appType") == null) {
            url.addQueryParameter("appType", String.valueOf(SignatureUtils.getAppType()));
        }
        url.addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
