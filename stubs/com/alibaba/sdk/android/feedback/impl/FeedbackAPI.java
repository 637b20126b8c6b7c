// Stand-in for Alibaba Baichuan's feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), which no Maven
// registry serves. Instead of the SDK's feedback web page, openFeedbackActivity hands the feedback text (the app's
// extra info) to the platform's send chooser.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;

public class FeedbackAPI {
    private static Application application;
    private static JSONObject appExtInfo = new JSONObject();

    /**
     * The key is ignored; the SDK's init registers the app with it.
     */
    public static void init(Application app, String key) {
        application = app;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static void openFeedbackActivity() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, appExtInfo.toString());
        application.startActivity(Intent.createChooser(send, "Feedback").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
