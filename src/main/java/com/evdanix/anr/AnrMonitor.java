/*
 * Detects a blocked main thread with a single daemon watchdog that init starts. The watchdog posts
 * a tick runnable to the main looper, sleeps TIMEOUT_MS, then checks whether the tick ran.
 * tickHandled is the only state the two threads share, which is why it is volatile. A failed check
 * writes the main thread's stack to logDir and calls the listener, both on the watchdog thread.
 */
package com.evdanix.anr;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evdanix.anr.exception.AnrException;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 卡顿监控: a watchdog thread posts a tick to the main looper; when the tick is not handled within
 * TIMEOUT_MS, the main thread's stack is written to the log folder and the listener is called
 * (once per blocked stretch).
 */
public class AnrMonitor {

    private static final long TIMEOUT_MS = 5000L;

    private static AnrMonitor instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true so the watchdog's first pass posts a tick at once.
     */
    private volatile boolean tickHandled = true;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tickHandled = true;
        }
    };
    private File logDir;
    private AnrListener anrListener;
    private Thread watchdog;

    public interface AnrListener {
        void onAnr(AnrException anrException);
    }

    public static synchronized AnrMonitor getInstance() {
        if (instance == null) {
            instance = new AnrMonitor();
        }
        return instance;
    }

    /**
     * @param logDir       folder under the external storage root for the ANR reports
     * @param backupLogDir second log folder of the same layout (not written by the monitor)
     */
    public synchronized void init(Application application, String logDir, String backupLogDir) {
        // logDir is replaced on every call, but the watchdog below is started only once.
        this.logDir = new File(Environment.getExternalStorageDirectory(), logDir);
        if (watchdog == null) {
            watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    watch();
                }
            }, "AnrMonitor");
            watchdog.setDaemon(true);
            watchdog.start();
        }
    }

    public void setAnrListener(AnrListener anrListener) {
        this.anrListener = anrListener;
    }

    private void watch() {
        boolean reported = false;
        while (true) {
            // A new tick is posted only after the previous one ran, so ticks do not pile up in a
            // blocked main queue.
            if (tickHandled) {
                tickHandled = false;
                reported = false;
                mainHandler.post(tick);
            }
            try {
                Thread.sleep(TIMEOUT_MS);
            } catch (InterruptedException e) {
                return;
            }
            // Example: the main thread blocks for 12 s right after a tick is posted at t=0. At t=5
            // the tick is unhandled, so one report is made. At t=10 reported stops a second one.
            // By t=15 the tick has run, and a new cycle starts.
            if (!tickHandled && !reported) {
                reported = true;
                report(new AnrException("main thread blocked for " + TIMEOUT_MS + " ms",
                        Looper.getMainLooper().getThread().getStackTrace()));
            }
        }
    }

    private void report(AnrException anrException) {
        try {
            logDir.mkdirs();
            // The file name carries the current time in ms, so each report gets its own file.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(logDir, "anr_" + System.currentTimeMillis() + ".txt")));
            anrException.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e("AnrMonitor", "write anr log failed", e);
        }
        AnrListener listener = anrListener;
        if (listener != null) {
            listener.onAnr(anrException);
        }
    }
}
