/*
 * Plain holder pairing a tab title, empty by default, with an optional icon.
 */
package com.evlenia.bwe;

import android.graphics.drawable.Drawable;

public final class TabItem {
    public String title = "";
    public Drawable icon;
}
