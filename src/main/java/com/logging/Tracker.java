package com.logging;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The error log: one line per error, kept in memory and, once a screen's Context is known, also in
 * the file "tracker.log" of the app's files dir. CheckActivity lists it.
 */
public final class Tracker {
    private static final List<String> entries = new ArrayList<String>();
    private static File logFile = null;

    /**
     * JMain calls this with 1 and 2 at start; both find the log file through the current screen.
     */
    public static void init(int step) {
        prepare();
    }

    /** Finds the log file once a screen is up, and loads what it holds. */
    public static void prepare() {
        if (logFile != null) {
            return;
        }
        Context context = currentScreen();
        if (context == null) {
            return;
        }
        logFile = new File(context.getFilesDir(), "tracker.log");
        synchronized (entries) {
            List<String> unsaved = new ArrayList<String>(entries);
            readFile();
            for (String line : unsaved) {
                entries.add(line);
                append(line);
            }
        }
    }

    /** Reloads the list from the log file (the list stays as it is while there is no file). */
    public static void refresh() {
        synchronized (entries) {
            readFile();
        }
    }

    /** The live list of entries, filled by prepare() and refresh(). */
    public static List<String> listEntries() {
        return entries;
    }

    public static void logError(String message, Throwable error) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                + " " + message + " " + error;
        if (error != null && error.getStackTrace().length > 0) {
            line += " @ " + error.getStackTrace()[0];
        }
        synchronized (entries) {
            entries.add(line);
            append(line);
        }
    }

    public static void report(String message, Throwable error) {
        logError(message, error);
    }

    public static void error(String message, Throwable error) {
        logError(message, error);
    }

    /**
     * The screen shown now (ActivityBridge.activity), looked up by name so that the log, which the
     * loaders and the crash handler use, does not need the screen classes to compile.
     */
    private static Context currentScreen() {
        try {
            return (Context) Class.forName("com.elrivia.view.ActivityBridge").getField("activity").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static void readFile() {
        if (logFile == null || !logFile.exists()) {
            return;
        }
        entries.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    entries.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void append(String line) {
        if (logFile == null) {
            return;
        }
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
            try {
                writer.write(line.replace('\n', ' ') + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
