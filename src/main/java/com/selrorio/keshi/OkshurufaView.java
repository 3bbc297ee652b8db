/*
 * A spacer view that takes the height of the on-screen keyboard so the content above it can stay
 * visible. On each global layout it compares the window's visible frame with the screen height,
 * which is measured once. When the gap exceeds a fifth of that height, the view resizes itself to
 * the gap and becomes visible; otherwise it is set to GONE. The casts in the listener require the
 * context to be an Activity and the view to sit in a LinearLayout.
 */
package com.selrorio.keshi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class OkshurufaView extends View {
    // 键盘是否可见
    private boolean keyboardShown = false;
    // 键盘高
    private int keyboardHeight = 0;

    int bottomInset = 0;
    boolean lastVisible = false;
    int lastHeight = 0;

    public OkshurufaView(Context context) {
        super(context);
        registerLayoutListener();
    }

    public OkshurufaView(Context context, AttributeSet attrs) {

        super(context,attrs);
        registerLayoutListener();
    }

    public OkshurufaView(Context context, AttributeSet attrs, int defStyle) {

        super(context,attrs,defStyle);
        registerLayoutListener();
    }

    public OkshurufaView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        super(context,attrs,defStyle,defStyleRes);
        registerLayoutListener();
    }

    /**
     * Every constructor registers its own listener here, so each instance reacts to layout passes
     * from the moment it is created.
     */
    private void registerLayoutListener() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new KeyboardLayoutListener());
    }
    final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

        private Rect r = new Rect();
        int usableViewHeight = 0;

        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(r);

            if (usableViewHeight <= 0) {
                // 使用屏幕高度作为参照
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
                 usableViewHeight = dm.heightPixels;

            }

            //在这里，我们找出智能手机里键盘的可见高度
            int heightDifference = usableViewHeight - r.bottom;

            // When the visible frame extends past the screen height, the overflow is kept in
            // bottomInset and added to later gaps.
            if (heightDifference < 0) {
                bottomInset = Math.abs(heightDifference);

            }
            // 高度差超过屏幕的五分之一时视为键盘弹出
            boolean isKeyboardShowing = Math.abs(heightDifference) > usableViewHeight / 5;
            if (isKeyboardShowing) {
                keyboardHeight = heightDifference;
            }
            if (keyboardShown != isKeyboardShowing ) {
                keyboardShown = isKeyboardShowing;
            }

            if (bottomInset > 0) {
                heightDifference += bottomInset;
            }

            // Skipping unchanged state stops a loop in which updateViewLayout triggers another
            // layout pass and hence another call with the same values.
            if (lastVisible == isKeyboardShowing && lastHeight == heightDifference) {
                return;
            }
            lastVisible = isKeyboardShowing;
            lastHeight = heightDifference;

            if (isKeyboardShowing) {

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();

                layoutParams.height = heightDifference;
                ViewParent viewParent = OkshurufaView.this.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).updateViewLayout(OkshurufaView.this, layoutParams);
                }

                setVisibility(VISIBLE);

            }else {
                setVisibility(GONE);

            }

        }
    }
}
