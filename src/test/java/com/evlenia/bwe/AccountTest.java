package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
    static final String PHONE = "13800138000";

    /** Denglu's login button opens Dengludenglu; a wrong password is refused with the server's word, the right one is stored as the session and closes both screens. */
    @Test
    public void passwordLoginStoresSession() throws Exception {
        // Only this phone and password exist on the server. Any other password is refused.
        server.addUser(PHONE, "secret1");
        Denglu entry = Robolectric.buildActivity(Denglu.class).setup().get();
        entry.findViewById(R.id.denglu_denglu).performClick();
        // This takes the started intent off the queue. Robolectric does not launch the next screen
        // on its own.
        Intent next = shadowOf(entry).getNextStartedActivity();
        Dengludenglu login = Robolectric.buildActivity(Dengludenglu.class, next).setup().get();
        ((CheckBox) login.findViewById(R.id.yinsi_xz)).setChecked(true);
        ((EditText) login.findViewById(R.id.yaoqing_text)).setText(PHONE);
        ((EditText) login.findViewById(R.id.yaoqing_text1)).setText("wrong-password");
        login.findViewById(R.id.yaoqing_quren).performClick();
        // The toast text comes from the server's reply, which arrives on OkHttp's thread. await
        // idles the main looper until the result is posted.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the screen open and stores no session.
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn());

        ((EditText) login.findViewById(R.id.yaoqing_text1)).setText("secret1");
        login.findViewById(R.id.yaoqing_quren).performClick();
        await(login::isFinishing);
        // Result code 2 tells the calling screen that login succeeded.
        assertEquals(2, shadowOf(login).getResultCode());
        assertTrue(UserSession.isLoggedIn());
        assertEquals(PHONE, UserSession.getPhone());

        // The result is handed back by hand. Entry finishes on code 2 and records the phone in its
        // history preference.
        shadowOf(entry).receiveResult(next, 2, null);
        assertTrue(entry.isFinishing());
        assertEquals(PHONE, PrefsUtil.getStringWithDefault("peizhi", "lishishoujihaotsd", ""));
    }

    /** Registering as the invite screen hands on (Denglushouji, no extras): the phone gets a code, Dengluzuihou sends it with the password, the new session is stored and both screens close with 2. */
    @Test
    public void smsRegisterStoresSession() throws Exception {
        Denglushouji phoneStep = Robolectric.buildActivity(Denglushouji.class).setup().get();
        ((EditText) phoneStep.findViewById(R.id.yaoqing_text)).setText(PHONE);
        phoneStep.findViewById(R.id.yaoqing_quren).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        await(() -> shadowOf(phoneStep).peekNextStartedActivity() != null);
        Intent next = shadowOf(phoneStep).getNextStartedActivity();
        assertEquals(Dengluzuihou.class.getName(), next.getComponent().getClassName());

        Dengluzuihou codeStep = Robolectric.buildActivity(Dengluzuihou.class, next).setup().get();
        // The code screen takes the phone from the intent it was started with.
        assertEquals("验证码已发送至" + PHONE, ((TextView) codeStep.findViewById(R.id.yaoqing_shouji)).getText().toString());
        ((EditText) codeStep.findViewById(R.id.yaoqing_yaoqingma)).setText(server.smsCode(PHONE));
        ((EditText) codeStep.findViewById(R.id.yaoqing_text1)).setText("secret1");
        ((EditText) codeStep.findViewById(R.id.yaoqing_text2)).setText("secret1");
        codeStep.findViewById(R.id.yaoqing_quren).performClick();
        await(codeStep::isFinishing);
        assertEquals(2, shadowOf(codeStep).getResultCode());
        assertTrue(UserSession.isLoggedIn());
        assertEquals(PHONE, UserSession.getPhone());

        // The phone step passes the same code 2 on to its own caller.
        shadowOf(phoneStep).receiveResult(next, 2, null);
        assertTrue(phoneStep.isFinishing());
        assertEquals(2, shadowOf(phoneStep).getResultCode());
    }

    /** 去注册 on the SMS-login screen of an unregistered phone opens registration from Denglu; 去登录 from there opens the login screen. */
    @Test
    public void goRegisterAndGoLoginOpenTheirScreens() throws Exception {
        Denglu entry = Robolectric.buildActivity(Denglu.class).setup().get();
        entry.findViewById(R.id.denglu_denglu).performClick();
        Intent toLogin = shadowOf(entry).getNextStartedActivity();
        Dengludenglu login = Robolectric.buildActivity(Dengludenglu.class, toLogin).setup().get();
        ((CheckBox) login.findViewById(R.id.yinsi_xz)).setChecked(true);
        // yaoqing_duanxin switches to SMS login. The phone below was never registered.
        login.findViewById(R.id.yaoqing_duanxin).performClick();
        Intent toSms = shadowOf(login).getNextStartedActivity();
        Denglushouji2 sms = Robolectric.buildActivity(Denglushouji2.class, toSms).setup().get();
        ((EditText) sms.findViewById(R.id.yaoqing_text)).setText(PHONE);
        sms.findViewById(R.id.yaoqing_quren).performClick();
        // For an unregistered phone the server's reply leads to a dialog, not a new screen.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView goRegister = ShadowDialog.getLatestDialog().findViewById(R.id.queding);
        assertEquals("去注册", goRegister.getText().toString());
        goRegister.performClick();
        // Results travel back one screen at a time: the SMS screen's code goes to login, then
        // login's code goes to entry. Entry then opens registration.
        shadowOf(login).receiveResult(toSms, shadowOf(sms).getResultCode(), null);
        shadowOf(entry).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        Intent toRegister = shadowOf(entry).getNextStartedActivity();
        assertEquals(Dengluyaoqing.class.getName(), toRegister.getComponent().getClassName());

        shadowOf(entry).receiveResult(toRegister, 3, null); // 去登录 on the registration side
        assertEquals(Dengludenglu.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    /** A password with '&' and '+' registered on Dengluzuihou logs in on Dengludenglu as typed (both screens send it form-encoded). */
    @Test
    public void passwordWithFormCharactersRegistersAndLogsIn() throws Exception {
        Denglushouji phoneStep = Robolectric.buildActivity(Denglushouji.class).setup().get();
        ((EditText) phoneStep.findViewById(R.id.yaoqing_text)).setText(PHONE);
        phoneStep.findViewById(R.id.yaoqing_quren).performClick();
        await(() -> shadowOf(phoneStep).peekNextStartedActivity() != null);
        Dengluzuihou codeStep = Robolectric.buildActivity(Dengluzuihou.class, shadowOf(phoneStep).getNextStartedActivity()).setup().get();
        ((EditText) codeStep.findViewById(R.id.yaoqing_yaoqingma)).setText(server.smsCode(PHONE));
        ((EditText) codeStep.findViewById(R.id.yaoqing_text1)).setText("secret&b+1");
        ((EditText) codeStep.findViewById(R.id.yaoqing_text2)).setText("secret&b+1");
        codeStep.findViewById(R.id.yaoqing_quren).performClick();
        await(codeStep::isFinishing);

        Dengludenglu login = Robolectric.buildActivity(Dengludenglu.class).setup().get();
        ((CheckBox) login.findViewById(R.id.yinsi_xz)).setChecked(true);
        ((EditText) login.findViewById(R.id.yaoqing_text)).setText(PHONE);
        ((EditText) login.findViewById(R.id.yaoqing_text1)).setText("secret&b+1");
        login.findViewById(R.id.yaoqing_quren).performClick();
        // A refusal ends the wait early, so a wrong encoding fails on the toast check without
        // waiting out the 10 s.
        await(() -> login.isFinishing() || "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** OkHttp answers on its own thread; HttpRequest posts the result to the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean ok;
        // ok keeps the last value checked, so the assertion reports the condition as it stood when
        // the loop ended.
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling runs the results that HttpRequest posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok);
    }
}
