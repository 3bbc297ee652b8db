/*
 * Mutable width and height pair; both fields start at 0 until assigned.
 */
package com.lormemex.zsq.shipei;

public final class ImageSize {
    public int width;
    public int height;
}
