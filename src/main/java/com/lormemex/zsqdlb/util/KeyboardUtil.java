/*
 * Holds the callback that receives keyboard visibility changes as a boolean.
 */
package com.lormemex.zsqdlb.util;

public final class KeyboardUtil {

    public interface OnKeyboardVisibilityListener {

        void onVisibilityChanged(boolean visible);

    }

}
