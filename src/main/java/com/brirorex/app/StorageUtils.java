/*
 * Gives the path of the primary external storage root without checking whether it is mounted.
 */
package com.brirorex.app;

public class StorageUtils {
    public static String getExternalRoot() {
        return android.os.Environment.getExternalStorageDirectory().getPath();
    }
}
