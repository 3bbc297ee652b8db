package com.evlenia.bwe;

import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;

import com.hitomi.aslibrary.ActivitySwitcher;

/**
 * The base of the app's pages: each page takes the ActivitySwitcher's swipe and back, except on
 * the devices the pages' "more" buttons leave it off for.
 */
public class okActivity extends Activity {
    /** Set by the home page (Zhuye). */
    public boolean isMainPage;

    private static boolean switcherOff() {
        return Build.BRAND.toLowerCase().contains("smarti") || Build.FINGERPRINT.toLowerCase().contains("meizu");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!switcherOff()) {
            ActivitySwitcher.getInstance().processTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (switcherOff()) {
            super.onBackPressed();
        } else {
            ActivitySwitcher.getInstance().finishSwitch(this);
        }
    }
}
