/*
 * Drawable id and size; the constructor fixes width at 750, so height sets the aspect ratio.
 */
package com.lormemex.zsq.shipei;

public final class GuideItem {

    public int imageRes;

    public int width;
    public int height;

    public GuideItem(int imageRes, int height) {
        this.imageRes = imageRes;
        this.width = 750;
        this.height = height;
    }
}
