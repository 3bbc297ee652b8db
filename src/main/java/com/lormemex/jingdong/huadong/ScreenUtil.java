/*
 * Reports screen size in pixels. getScreenHeight reads system display metrics cached once when the
 * class loads, while getScreenSize reads the given context's metrics on each call.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    // 使用 Resources.getSystem() 获取系统参数，不需要 Context
    private static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public static final int getScreenHeight() {
        // Falls back to 0 if no metrics were obtained.
        return displayMetrics != null ? displayMetrics.heightPixels : 0;
    }

    /** {width, height} in pixels of the context's display. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
