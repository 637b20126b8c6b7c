// Stand-in for the LeCloud player SDK's configuration (com.lecloud.sdk.config.LeCloudPlayerConfig); the SDK is
// shipped only as a vendor zip, no Maven registry serves it. There is no CDE/CMF engine to start: init keeps the
// context and reports a successful start to the listener.
package com.lecloud.sdk.config;

import android.content.Context;

import com.lecloud.sdk.listener.OnInitCmfListener;

public class LeCloudPlayerConfig {
    private static int hostType;
    private static Context appContext;
    private static OnInitCmfListener initCmfListener;

    public static void setHostType(int type) {
        hostType = type;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (initCmfListener != null) {
            initCmfListener.onCdeStartSuccess();
            initCmfListener.onCmfCoreInitSuccess();
        }
    }

    public static void setmInitCmfListener(OnInitCmfListener listener) {
        initCmfListener = listener;
    }
}
