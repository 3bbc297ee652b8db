package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings' "修改密码" and "注销账户" rows against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest extends ServerTest {
    static final String PHONE = "13800138000";

    /**
     * Every test here starts logged in, so settings shows the logged-in rows.
     */
    @Before
    public void signIn() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser(PHONE, "secret1").toString());
    }

    /**
     * Kept so the deletion test can hand its result back to the same settings screen.
     */
    ActivityController<MainActivity> settings;

    /** The screen the logged-in settings row canshu opens. */
    Intent openRow(String canshu) {
        settings = Robolectric.buildActivity(MainActivity.class).setup();
        int row = SettingsTest.position(settings.get(), canshu);
        // A null view is passed; the row's action here depends only on its position.
        settings.get().settingsList.performItemClick(null, row, row);
        // Null when the row starts nothing.
        return shadowOf(settings.get()).getNextStartedActivity();
    }

    /** Logs in through Dengludenglu; the screen finishes when the server takes the password. */
    Dengludenglu login(String password) {
        Dengludenglu login = Robolectric.buildActivity(Dengludenglu.class).setup().get();
        ((CheckBox) login.findViewById(R.id.yinsi_xz)).setChecked(true);
        ((EditText) login.findViewById(R.id.yaoqing_text)).setText(PHONE);
        ((EditText) login.findViewById(R.id.yaoqing_text1)).setText(password);
        login.findViewById(R.id.yaoqing_quren).performClick();
        return login;
    }

    /** A wrong old password is refused with the server's word; the right one changes it, and the new one then logs in. */
    @Test
    public void changePasswordThenLogInWithNew() throws Exception {
        Xiugaimima change = Robolectric.buildActivity(Xiugaimima.class, openRow("7")).setup().get();
        ((EditText) change.findViewById(R.id.yuanshimima)).setText("wrong-old");
        ((EditText) change.findViewById(R.id.yaoqing_text1)).setText("secret2");
        ((EditText) change.findViewById(R.id.yaoqing_text2)).setText("secret2");
        change.findViewById(R.id.yaoqing_quren).performClick();
        // The refusal text comes from the server; the screen stays open for another try.
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.yuanshimima)).setText("secret1");
        change.findViewById(R.id.yaoqing_quren).performClick();
        await(change::isFinishing);
        assertEquals(2, shadowOf(change).getResultCode());

        // Clears the session so the login screen acts as for a logged-out user.
        UserSession.saveConfig("");
        Dengludenglu old = login("secret1");
        // The old password is refused after the change.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        Dengludenglu fresh = login("secret2");
        await(fresh::isFinishing);
        assertTrue(UserSession.isLoggedIn());
    }

    /** The code sent to the account's phone deletes it: the session is cleared, settings drops the account's rows, and logging in again is refused. */
    @Test
    public void deleteAccountWithSmsCode() throws Exception {
        Intent next = openRow("25");
        assertEquals(Zhuxiao.class.getName(), next.getComponent().getClassName());
        Zhuxiao delete = Robolectric.buildActivity(Zhuxiao.class, next).setup().get();
        delete.findViewById(R.id.fayanzheng).performClick();
        // Waits until the server has issued a code and the button's countdown has begun.
        await(() -> server.smsCode(PHONE) != null && "59秒".equals(delete.sendCodeButton.getText().toString()));
        ((EditText) delete.findViewById(R.id.yanzhengma)).setText(server.smsCode(PHONE));
        delete.findViewById(R.id.yaoqing_quren).performClick();
        await(delete::isFinishing);
        // The deletion screen closes with 202, which settings is then given.
        assertEquals(202, shadowOf(delete).getResultCode());
        assertFalse(UserSession.isLoggedIn());
        shadowOf(settings.get()).receiveResult(next, 202, null);
        ShadowLooper.idleMainLooper(); // recreate
        // No row "25" is left once the account is gone.
        assertTrue(settings.get().settingsAdapter.rows.stream().noneMatch(r -> r.get("canshu").equals("25")));

        Dengludenglu again = login("secret1");
        // The phone is no longer registered, so login is refused with that text.
        await(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }
}
