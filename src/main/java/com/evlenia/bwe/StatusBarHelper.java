package com.evlenia.bwe;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the page draws under a transparent status bar, and its "chenjin"
 * placeholder views are made exactly as tall as the bar.
 */
public class StatusBarHelper {
    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** Makes the page immersive and sizes each placeholder view to the status bar. */
    public static void applyImmersive(Activity activity, View... views) {
        StatusBarHelper helper = new StatusBarHelper(activity);
        helper.init();
        // A null element throws in setStatusBarView.
        for (View view : views) {
            helper.setStatusBarView(view);
        }
    }

    /** The same transparent bar for a full-screen dialog shown over the activity. */
    public static void setupDialog(Activity activity, Dialog dialog, String tag) {
        makeImmersive(dialog.getWindow());
    }

    private static void makeImmersive(Window window) {
        // Translucent status is cleared and bar backgrounds enabled first, otherwise
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE keeps
        // the insets from changing.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void init() {
        makeImmersive(activity.getWindow());
    }

    public void setStatusBarColor(int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Colours both the status and the navigation bar; the page keeps fitting between them. */
    public void setBarColor(int color) {
        setStatusBarColor(color);
        // The navigation bar gets the same colour as the status bar.
        activity.getWindow().setNavigationBarColor(color);
    }

    public void setStatusBarColor(int color, View view) {
        setStatusBarColor(color);
        setStatusBarView(view);
    }

    /** Gives the placeholder view the status bar's height. */
    public void setStatusBarView(View view) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The view must already have layout params, that is come from a layout, or this throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // If the platform lacks the dimen, the id is 0 and the placeholder gets height 0.
        params.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setLayoutParams(params);
    }
}
