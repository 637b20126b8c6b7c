// Stand-in for the LeCloud player SDK's configuration (com.lecloud.sdk.config.LeCloudPlayerConfig); the SDK is
// shipped only as a vendor zip, no Maven registry serves it. There is no CDE/CMF engine to start: every call does
// nothing.
package com.lecloud.sdk.config;

import android.content.Context;

import com.lecloud.sdk.listener.OnInitCmfListener;

public class LeCloudPlayerConfig {
    public static void setHostType(int type) {
    }

    public static void init(Context context) {
    }

    public static void setmInitCmfListener(OnInitCmfListener listener) {
    }
}
