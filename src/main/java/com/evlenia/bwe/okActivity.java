package com.evlenia.bwe;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;

import com.d.a.DensityUtil;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.lormemex.zsqdlb.util.PrefsUtil;

/**
 * The base of the app's pages: each page takes the ActivitySwitcher's swipe and back, except on
 * the devices the pages' "more" buttons leave it off for. Coming to the front, a page checks the
 * clipboard as the setting (MainActivity) says: new text that the app did not copy itself opens Caotao.
 */
public class okActivity extends Activity {
    /** Set by the home page (Zhuye). */
    public boolean isMainPage;

    private static boolean switcherOff() {
        // Both strings are lower-cased first, so the match ignores case.
        return Build.BRAND.toLowerCase().contains("smarti") || Build.FINGERPRINT.toLowerCase().contains("meizu");
    }

    @Override
    protected void onResume() {
        super.onResume();
        int mode = MainActivity.getAutoCleanSetting();
        // && binds tighter than ||: mode 2 always skips, mode 1 skips on every page but the home
        // page, and any mode skips while Caotao is open.
        if (mode == 2 || mode == 1 && !isMainPage || !Caotao.isClosed) {
            return;
        }
        // Trimmed, so whitespace-only text counts as empty.
        String text = DensityUtil.getClipboardText().trim();
        if (text.length() == 0 || text.equals(PrefsUtil.getString3("lishijieantie", "lishijieantie"))) {
            return;
        }
        // Stored before Caotao starts, so the same text does not open it again on the next resume.
        PrefsUtil.putString("lishijieantie", "lishijieantie", text);
        Intent intent = new Intent(this, Caotao.class);
        intent.putExtra("leixing", 2);
        intent.putExtra("neirong", text);
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!switcherOff()) {
            ActivitySwitcher.getInstance().processTouchEvent(ev);
        }
        // The switcher sees each touch first, and the page still receives it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (switcherOff()) {
            super.onBackPressed();
        } else {
            // Back goes through the switcher instead of the default finish.
            ActivitySwitcher.getInstance().finishSwitch(this);
        }
    }
}
