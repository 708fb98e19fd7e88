/*
 * Turns a string into its lowercase hex MD5 digest of its UTF-8 bytes; any failure, including null
 * input, returns null.
 */
package brimera.com.adbundnativesdk_v5.util;

import java.security.MessageDigest;

public class HashUtil {

    public static String md5(String str) {
        String retStr = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] results = md.digest(str.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte result : results) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, which
                // preserves leading zeros: byte 0x0a gives 266, then "10a", then "0a".
                sb.append(Integer.toString((result & 0xff) + 0x100, 16).substring(1));
            }
            retStr = sb.toString();
        } catch (Exception e) {
        }
        return retStr;
    }
}
