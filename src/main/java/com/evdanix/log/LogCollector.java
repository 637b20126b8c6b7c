/*
 * Builds the feedback folder in one pass. It empties the folder, copies each named database that
 * exists, walks the two log roots recursively copying files whose names match regex, then writes
 * info.txt. All copies land flat in the one folder, so same-named files from different places
 * overwrite each other, and the later root wins.
 */
package com.evdanix.log;

import android.content.Context;
import android.os.Environment;

import com.evdanix.msj.application.MyAppLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Gathers what a feedback report carries: copies of the named databases, the log files whose
 * names match a pattern (searched under the app's files folder and the external "<package>/log"
 * folder), and an info file with the user tag and the extra text. Everything lands in one folder,
 * "feedback" in the app's cache folder (the callers give no outputDir), emptied first.
 */
public class LogCollector {

    private static LogCollector instance;

    public static synchronized LogCollector getInstance() {
        if (instance == null) {
            instance = new LogCollector();
        }
        return instance;
    }

    public void collect(ArrayList<String> dbNames, StringBuffer extra, String userTag, String outputDir, String regex) {
        Context context = MyAppLike.getMsjApplication();
        File out = new File(context.getCacheDir(), "feedback");
        // On the first run the folder is missing and listFiles gives null; otherwise the previous
        // report's files are deleted.
        File[] old = out.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        out.mkdirs();
        for (String name : dbNames) {
            File db = context.getDatabasePath(name);
            if (db.exists()) {
                copy(db, new File(out, name));
            }
        }
        collectLogs(context.getFilesDir(), regex, out);
        collectLogs(new File(Environment.getExternalStorageDirectory(), context.getPackageName() + File.separator + "log"), regex, out);
        try (FileWriter writer = new FileWriter(new File(out, "info.txt"))) {
            writer.write("user: " + userTag + "\n");
            writer.write(extra.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void collectLogs(File dir, String regex, File out) {
        File[] files = dir.listFiles();
        // A missing or unreadable folder gives null and is skipped, so an absent external log
        // folder is not an error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectLogs(file, regex, out);
            } else if (file.getName().matches(regex)) {
                copy(file, new File(out, file.getName()));
            }
        }
    }

    private void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
