/*
 * Creates a directory and any missing parents when the path does not exist yet, throwing a
 * RuntimeException if mkdirs fails; an existing path is left alone.
 */
package com.brirorex.app;

import java.io.File;

public class FileUtils {
    public static void ensureDirectory(String path) {
        File dir = new File(path);

        if (!dir.exists()) {
            boolean mkdirsOk = dir.mkdirs();
            if (!mkdirsOk) {
                throw new RuntimeException("无法创建目录[" + path + "]");
            }
        }
    }
}
