package com.lormemex.zsqdlb.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text of byte data (caches, cookies, cipher text, shared pictures), and the bytes back from it.
 */
public final class BytesEncoder {

    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the text on one line with no trailing newline, so it can be stored as a
        // single value.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws UnsupportedEncodingException {
        try {
            // DEFAULT decoding skips line breaks, so wrapped text decodes too. A null text throws
            // NullPointerException here.
            return Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 becomes this checked exception, so callers must handle bad input.
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }
}
