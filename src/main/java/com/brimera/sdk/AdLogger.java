package com.brimera.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log output of the ad SDK; log and debug lines are written only for a debuggable app.
 */
public class AdLogger {
    private static boolean enabled;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
