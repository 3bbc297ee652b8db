package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (MainActivity, "设置") against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {
    /** The clipboard-check row opens its menu; the mode picked is stored and shown on that row. */
    @Test
    public void clipboardCheckModeIsStored() {
        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        int row = position(settings, "2");
        // The default mode shown before any pick.
        assertEquals("所有页面", rowInfo(settings, row));
        // getChildAt(row) equals the row only while the list's first visible position is 0.
        settings.settingsList.performItemClick(settings.settingsList.getChildAt(row), row, row);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("仅主窗口", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        // The mode is stored on the click; the row text updates only once the looper runs.
        assertEquals(1, MainActivity.getAutoCleanSetting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("仅主窗口", rowInfo(settings, row));
    }

    /** A logged-in user's "退出登录" row clears the stored session and closes the screen. */
    @Test
    public void logoutClearsSession() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser("13800138000", "secret1").toString());
        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        int row = position(settings, "8");
        settings.settingsList.performItemClick(null, row, row);
        assertFalse(UserSession.isLoggedIn());
        // The token is emptied, not left over.
        assertEquals("", UserSession.getToken());
        assertTrue(settings.isFinishing());
    }

    /** "绑定淘宝" signs in to Taobao and shows 已绑定; tapped again, its menu's 退出登录 signs out and shows 未绑定. */
    @Test
    public void taobaoAccountBindsAndUnbinds() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser("13800138000", "secret1").toString());
        AlibcLogin.setAccount("xiong-tb"); // the Taobao account the sign-in service accepts
        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        int row = position(settings, "11");
        assertEquals("未绑定", rowInfo(settings, row));
        settings.settingsList.performItemClick(settings.settingsList.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("已绑定", rowInfo(settings, row));
        settings.settingsList.performItemClick(settings.settingsList.getChildAt(row), row, row);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
        // The toast text has a trailing space; the match is exact.
        assertEquals("注销成功 ", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("未绑定", rowInfo(settings, row));
        // Resets the static account so later tests start with none.
        AlibcLogin.setAccount(null);
    }

    /**
     * Returns the adapter index of the first row with that canshu, not a child index; throws
     * AssertionError if none.
     */
    static int position(MainActivity settings, String canshu) {
        for (int i = 0; i < settings.settingsAdapter.rows.size(); i++)
            if (settings.settingsAdapter.rows.get(i).get("canshu").equals(canshu)) return i;
        throw new AssertionError("no row " + canshu);
    }

    /** The info text the list shows on that row. */
    static String rowInfo(MainActivity settings, int row) {
        // The row must be on screen, or getChildAt returns null and this throws.
        View shown = settings.settingsList.getChildAt(row - settings.settingsList.getFirstVisiblePosition());
        return ((TextView) shown.findViewById(R.id.xinxi)).getText().toString();
    }
}
