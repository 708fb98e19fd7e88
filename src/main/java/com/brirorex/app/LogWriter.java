package com.brirorex.app;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends time-stamped lines to the app's log file. init keeps the file open until close; write
 * to any other path, or before init, opens and closes that file for the one line.
 */
public class LogWriter {
    private static String openPath = null;
    private static PrintWriter writer = null;

    public static synchronized void init(String path) {
        close();
        writer = open(path);
        if (writer != null) {
            openPath = path;
        }
    }

    public static synchronized void write(String path, String text) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text;
        if (writer != null && path.equals(openPath)) {
            writer.println(line);
            writer.flush();
        } else {
            PrintWriter once = open(path);
            if (once != null) {
                once.println(line);
                once.close();
            }
        }
    }

    public static synchronized void close() {
        if (writer != null) {
            writer.close();
        }
        writer = null;
        openPath = null;
    }

    private static PrintWriter open(String path) {
        try {
            File dir = new File(path).getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return new PrintWriter(new FileWriter(path, true));
        } catch (IOException e) {
            return null;
        }
    }
}
