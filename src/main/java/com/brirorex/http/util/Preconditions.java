/*
 * Throws IllegalArgumentException with the given message, which is how HttpRequest rejects a null
 * URL.
 */
package com.brirorex.http.util;

public class Preconditions {
    public static void fail(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
