/*
 * Wraps the pull-to-refresh layout so that a gesture that turns into a horizontal drag stays with
 * the child views. Each constructor reads the device touch slop, and onInterceptTouchEvent tracks
 * one gesture from down to up or cancel in the fields below, otherwise deferring to the parent's
 * own interception.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downY;
    private float downX;
    /**
     * Set once a move is judged horizontal; every later move of that gesture then returns false,
     * and down, up and cancel clear it.
     */
    private boolean isIntercepting;

    public VpSwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = x;
                isIntercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isIntercepting) {
                    return false;
                }
                float curY = ev.getY();
                float curX = ev.getX();
                float diffX = Math.abs(curX - downX);
                float diffY = Math.abs(curY - downY);
                // Horizontal drags are left to the child views
                if (diffX > touchSlop && diffX > diffY) {
                    isIntercepting = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isIntercepting = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
