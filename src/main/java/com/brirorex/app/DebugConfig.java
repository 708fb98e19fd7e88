/*
 * Holds a process-wide debug flag and the app's storage paths. StoragePaths builds every path
 * once, when that nested class is first loaded, under the root StorageUtils returns: an app folder
 * with log, upgrade and images folders beneath it, and the log file inside the log folder.
 */
package com.brirorex.app;

import java.io.File;

public final class DebugConfig {
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        DebugConfig.debug = debug;
    }

    public static final class StoragePaths {
        private static final String externalRoot = StorageUtils.getExternalRoot();
        public static final String appDir = externalRoot + File.separator + "brirorex";
        public static final String logDir = appDir + File.separator + "log";
        public static final String upgradeDir = appDir + File.separator + "upgrade";
        public static final String imagesDir = appDir + File.separator + "images";
        public static final String logFile = logDir + File.separator + "brirorex.log";
    }
}
