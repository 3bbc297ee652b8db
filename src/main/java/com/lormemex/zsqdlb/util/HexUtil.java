/*
 * Formats numbers and byte arrays as hexadecimal text.
 */
package com.lormemex.zsqdlb.util;

public final class HexUtil {
    public static String toHex2(long i) {
        String hexStr = Long.toHexString(i);
        // Pads a single lowercase digit to two: 5 gives "05", while 255 gives "ff".
        if (hexStr.length() < 2) {
            hexStr = "0" + hexStr;
        }
        return hexStr;
    }

    public static String bytesToHex(byte[] bytes) {
        byte[] chars = "0123456789ABCDEF".getBytes();
        byte[] hex = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops sign bits: byte 0xA5 shifts to -6, -6 & 0xf is 10, so
            // the pair is "A5".
            int c = bytes[i] >> 4 & 0xf;
            hex[i * 2] = chars[c];
            c = bytes[i] & 0xf;
            hex[i * 2 + 1] = chars[c];
        }
        String hexString = new String(hex);
        return hexString;
    }
}
