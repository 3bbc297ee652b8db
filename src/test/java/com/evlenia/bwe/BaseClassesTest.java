package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behaviour shared by pages built on the app's base classes, checked on one such page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    /** A page on the base classes: its placeholder takes the status bar's height under a transparent bar; an edge swipe opens
     * the page switcher, which back closes before the page; the back arrow closes the page. */
    @Test
    public void redPacketPageIsImmersiveAndBackCloses() {
        Jinrihongbao page = Robolectric.buildActivity(Jinrihongbao.class).setup().get();
        // The platform's own status bar height is the value the placeholder must take. Its being
        // above 0 keeps the comparison below meaningful.
        int id = page.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int barHeight = page.getResources().getDimensionPixelSize(id);
        assertTrue(barHeight > 0);
        assertEquals(barHeight, page.findViewById(R.id.chenjin).getLayoutParams().height);
        assertEquals(Color.TRANSPARENT, page.getWindow().getStatusBarColor());
        assertEquals("今日红包", ((TextView) page.findViewById(R.id.biaoti)).getText().toString());

        // A touch going down at x=1, the left edge, and lifting at x=400 on the same y counts as
        // an edge swipe.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 300, 0));
        Dialog switcher = ShadowDialog.getLatestDialog();
        assertTrue(switcher.isShowing());
        page.onBackPressed();
        assertFalse(switcher.isShowing());
        // Back is used up closing the switcher, so the page stays open until the arrow below is
        // tapped.
        assertFalse(page.isFinishing());

        page.findViewById(R.id.houtui).performClick();
        assertTrue(page.isFinishing());
    }
}
