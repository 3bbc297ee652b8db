/*
 * Holds a dialog's title, message, extra text and icon; the strings default to empty.
 */
package com.lormemex.share.duihua;

import android.graphics.drawable.Drawable;

public final class DialogContent {

    public DialogContent() {
    }

    String title = "";
    String message = "";
    String extra = "";
    Drawable icon;
}
