/*
 * Lazily creates one OSSClient per process on the application context and puts local files into a
 * bucket asynchronously. Progress and completion reach the caller only through the SDK callbacks
 * set on each request.
 */
package com.evdanix.oss.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Puts answer videos into object storage through the OSS SDK.
 */
public class OssUploader {
    private static OssUploader instance;
    private OSS oss;

    private OssUploader(Context context) {
        // The endpoint comes from the msj.server system property with trailing slashes stripped,
        // so a base ending in one or more slashes gives a bare host.
        String endpoint = System.getProperty("msj.server", "http://oss.example/").replaceAll("/+$", "");
        // The application context keeps the singleton from holding the Context that first asked
        // for it.
        oss = new OSSClient(context.getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET"));
    }

    public static synchronized OssUploader getInstance(Context context) {
        if (instance == null) {
            instance = new OssUploader(context);
        }
        return instance;
    }

    public void upload(String bucket, String objectKey, String localPath,
                       OSSProgressCallback<PutObjectRequest> progressCallback,
                       OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        request.setProgressCallback(progressCallback);
        // Returns at once; the outcome arrives only through completedCallback.
        oss.asyncPutObject(request, completedCallback);
    }
}
