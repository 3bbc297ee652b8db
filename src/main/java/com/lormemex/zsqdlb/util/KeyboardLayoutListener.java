/*
 * Guesses whether the on-screen keyboard is visible on each global layout pass. It compares the
 * view's height with the bottom of the window's visible frame and calls the listener only when
 * their difference changes. lastHeight starts at -1, so the first pass normally reports.
 */
package com.lormemex.zsqdlb.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View view;
    final KeyboardUtil.OnKeyboardVisibilityListener listener;

    int lastHeight;

    public KeyboardLayoutListener(View view, KeyboardUtil.OnKeyboardVisibilityListener listener) {
        this.view = view;
        this.listener = listener;
        lastHeight = -1;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int bottom = rect.bottom;
        int height = view.getHeight();
        int myHeight = height - bottom;

        if (lastHeight != myHeight) {
            double d1 = (double) bottom;
            double d2 = (double) height;
            Double.isNaN(d1);
            Double.isNaN(d2);
            // Example: a view 2000 pixels high with a visible bottom of 1200 gives 0.6 and reports
            // visible; a bottom of 1900 gives 0.95 and reports hidden.
            double d3 = d1 / d2;
            // The keyboard counts as shown once the visible frame covers 80% of the view or less.
            listener.onVisibilityChanged(!(d3 > 0.8D));
        }

        // This stores the difference compared above.
        lastHeight = myHeight;
    }

}
