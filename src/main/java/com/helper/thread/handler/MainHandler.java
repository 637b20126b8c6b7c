/*
 * Handler whose messages and posts always run on the main thread, whichever thread constructs it.
 */
package com.helper.thread.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the main looper, for posting UI work from other threads.
 */
public class MainHandler extends Handler {

    public MainHandler() {
        super(Looper.getMainLooper());
    }
}
