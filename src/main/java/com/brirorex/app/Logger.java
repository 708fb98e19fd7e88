package com.brirorex.app;

import android.util.Log;

/**
 * The app's logcat logger. Nothing is written while enabled is false; debug lines also need the
 * debug flag.
 */
public class Logger {
    public static boolean enabled = true;
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg, Throwable throwable) {
        if (enabled) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled && debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
