/*
 * True unless str is null or has no characters.
 */
package com.brirorex.app;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }
}
