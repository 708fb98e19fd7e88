package com.brirorex.app;

/**
 * The app's working directory on external storage.
 */
public class Environment {
    /**
     * The app directory, or null while external storage is not mounted.
     */
    public static String getWorkDir() {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            return null;
        }
        return DebugConfig.StoragePaths.appDir;
    }
}
