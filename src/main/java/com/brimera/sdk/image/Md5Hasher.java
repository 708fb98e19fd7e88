/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex, or null if
 * hashing fails.
 */
package com.brimera.sdk.image;

import java.security.MessageDigest;

public class Md5Hasher {
    public static String md5(String string)
    {
        String hash=null;
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(string.getBytes("utf-8"));
            StringBuilder hexString = new StringBuilder();
            for (byte aHash : digest) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading one to
                // keep the zero padding: byte 0x0a gives 10+256=266, which is "10a", then "0a".
                hexString.append(Integer.toString((aHash & 0xff) + 0x100, 16).substring(1));
            }
            hash = hexString.toString();
        }catch (Exception ex){
        }
        return hash;
    }
}
