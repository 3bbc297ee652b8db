/*
 * Callback receiving a request's result, tagged with its what code.
 */
package com.lormemex.zsq.net;

public interface ResultListener {
    void onBytesResult(byte[] data, String text, int what);
    void onStringResult(String first, String second, int what);
}
