/*
 * Turns the vertical offsets that an AppBarLayout reports into three coarse states. It calls the
 * subclass's onStateChanged only when the state changes, so repeated offsets within the same band
 * fire nothing.
 */
package com.lormemex.zsq.shipei;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first offset in the middle band fires no callback, while a first offset
     * of zero fires EXPANDED.
     */
    private int currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (currentState != AppBarState.EXPANDED) {
                onStateChanged(AppBarState.EXPANDED);
            }
            currentState = AppBarState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != AppBarState.COLLAPSED) {
                onStateChanged(AppBarState.COLLAPSED);
            }
            currentState = AppBarState.COLLAPSED;
        } else {
            if (currentState != AppBarState.IDLE) {
                onStateChanged(AppBarState.IDLE);
            }
            currentState = AppBarState.IDLE;
        }
    }

    public abstract void onStateChanged(int state);

    public static final class AppBarState {

        public static final int EXPANDED = 1;
        public static final int COLLAPSED = 2;
        public static final int IDLE = 3;

        private static final int[] VALUES = new int[] {EXPANDED, COLLAPSED, IDLE};

        protected AppBarState() {
        }

    }
}
