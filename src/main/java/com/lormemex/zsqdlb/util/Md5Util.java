/*
 * Computes MD5 digests as uppercase hex text and converts strings to bytes through BytesEncoder.
 */
package com.lormemex.zsqdlb.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class Md5Util {

    public static String md5Hex(byte[] bytes) {
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            int len = digest.length;
            char[] cs = new char[2 * len];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte byte0 = digest[i];
                // MD5 yields 16 bytes, so the text is 32 characters; each byte gives its high
                // nibble first, then its low one. Any exception returns null.
                cs[k++] = chars[byte0 >>> 4 & 0xf];
                cs[k++] = chars[byte0 & 0xf];
            }
            return new String(cs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] toBytes(String s) {
        try {
            // An UnsupportedEncodingException from decode becomes an empty array.
            return BytesEncoder.decode(s);
        } catch (UnsupportedEncodingException e) {

        }
        return new byte[0];
    }
}
