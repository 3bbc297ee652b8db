/*
 * Wraps URLEncoder and URLDecoder with a charset name chosen by the caller, returning "" when that
 * charset is unsupported.
 */
package com.lormemex.zsqdlb.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UrlUtil {

    public static String encode(String url, String charset) {
        try {
            // This is form encoding: a space becomes "+", and decode turns "+" back into a space.
            return URLEncoder.encode(url, charset);
        } catch (UnsupportedEncodingException e) {

        }
        return "";
    }

    public static String decode(String url, String charset) {
        try {
            return URLDecoder.decode(url, charset);
        } catch (UnsupportedEncodingException e) {

        }
        return "";
    }
}
