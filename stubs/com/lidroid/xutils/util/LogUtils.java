// Stand-in for xUtils 2 (com.lidroid.xutils), not the real library: only what this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

/** Log helper. */
public class LogUtils {
    /**
     * Fixed tag, unlike xUtils 2, whose LogUtils builds the tag from the calling class, method and
     * line.
     */
    public static void e(String content) {
        Log.e("LogUtils", content);
    }
}
