/*
 * OkHttp interceptor that logs each request line before sending it, and the status and body after
 * the response comes back.
 */
package com.evdanix.signature;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its response.
 */
public class RequestLogInspector implements Interceptor {
    private static final String TAG = "RequestLogInspector";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody copies at most 1 MB of the body and leaves the response's own body unread for
        // the caller, so larger bodies are logged cut off.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
