/*
 * Static holder of the app type: init sets it and RequestInspector reads it for every request.
 * Before init it is 0.
 */
package com.evdanix.signature;

import android.app.Application;

/**
 * Keeps the app type used to sign every API request (see RequestInspector).
 */
public class SignatureUtils {
    private static int appType;

    public static void init(Application app, int type) {
        appType = type;
    }

    public static int getAppType() {
        return appType;
    }
}
