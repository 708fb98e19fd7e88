package brimera.com.adbundnativesdk_v5.util;

import android.util.Log;

/**
 * Log output of the ad SDK.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
