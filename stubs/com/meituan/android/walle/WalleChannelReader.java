// Stand-in for Meituan's Walle channel reader (com.meituan.android.walle.WalleChannelReader), which no Maven registry
// serves. No packaging step writes a channel into this build's APK, so there is none to read: it returns null.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
