/*
 * Forwards error messages unchanged to Android's Log.e with the given tag.
 */
package com.common.logger.util;

import android.util.Log;

/**
 * Log wrapper of the in-house logger library.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
