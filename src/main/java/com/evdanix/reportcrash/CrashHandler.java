/*
 * Installs itself as the process-wide uncaught exception handler and remembers the one it
 * replaced. Each crash is written as a stack trace to a file named with the current ms under the
 * app's files/crash directory, then handed to that earlier handler. init must run before any
 * crash, since uncaughtException reads the stored application.
 */
package com.evdanix.reportcrash;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃日志收集: writes an uncaught exception to files/crash/ and passes it on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while writing is swallowed, so the crash still reaches the earlier handler.
        // mkdirs does no harm when the directory already exists.
        try {
            File dir = new File(application.getFilesDir(), "crash");
            dir.mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")));
            throwable.printStackTrace(writer);
            writer.close();
        } catch (Exception ignored) {
        }
        // Passing the crash on lets the earlier handler end the process as usual; when there was
        // none, nothing follows the file.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
