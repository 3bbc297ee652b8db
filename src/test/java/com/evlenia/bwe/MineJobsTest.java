package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The "mine" tab, invite code, profile edit and forgotten password against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends ServerTest {
    static final String PHONE = "13800138000";

    /** Logs PHONE in with a session whose stored nickname is blank, and opens home's "mine" tab. */
    ActivityController<Zhuye> mineTab() throws Exception {
        // addUser returns the session JSON that the server would give on login.
        JSONObject session = server.addUser(PHONE, "secret1");
        // A blank nickname, so the page has to fall back to the phone number.
        session.getJSONObject("user").put("nickname", "");
        // Storing the session in prefs makes the app start already logged in, without a login
        // request.
        PrefsUtil.putString("zhucepeizhi", "xixni", session.toString());
        ActivityController<Zhuye> home = Robolectric.buildActivity(Zhuye.class).setup();
        // The fifth child of the bottom bar is the mine tab.
        home.get().bottomBar.getChildAt(4).performClick();
        return home;
    }

    static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Tab 4 shows the session's user at once (phone for the blank nickname, invite code), then the server's nickname. */
    @Test
    public void minePageShowsSessionThenServerUser() throws Exception {
        Zhuye home = mineTab().get();
        View mine = home.mineView;
        assertEquals(View.VISIBLE, mine.getVisibility());
        // The phone comes from the stored session and is shown before any server answer.
        assertEquals(PHONE, shown(mine, R.id.fragment_mine_login_nameTv));
        assertEquals(UserSession.getInviteCode(), shown(mine, R.id.fragment_mine_login_msgTv));
        assertEquals(6, UserSession.getInviteCode().length());
        await(() -> shown(mine, R.id.fragment_mine_login_nameTv).equals("用户8000"));
        assertEquals("用户8000", UserSession.getNickname());
    }

    /** 关于我们 in the tab's tools opens the about page with the app's version name in its address. */
    @Test
    public void aboutUsAddressCarriesVersion() throws Exception {
        Zhuye home = mineTab().get();
        GridView tools = home.mineView.findViewById(R.id.fragment_mine_new_selectToolGv);
        for (int i = 0; i < tools.getAdapter().getCount(); i++)
            if (shown(tools.getAdapter().getView(i, null, tools), R.id.biaoti).equals("关于我们")) tools.performItemClick(null, i, 0);
        String url = shadowOf(home).getNextStartedActivity().getStringExtra("url");
        // The url is the failure message, so a mismatch shows the whole address.
        assertTrue(url, url.endsWith("&versions=" + home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName));
    }

    /** Register opens the invite step; an unknown code is refused with the server's word, a known one shows its owner and goes on to Denglushouji with the code kept. */
    @Test
    public void inviteCodeIsCheckedWithServer() throws Exception {
        // A second user owns the code; its owner is shown below as 用户9000.
        String code = server.addUser("13900139000", "secret1").getJSONObject("user").getString("own_code");
        Denglu entry = Robolectric.buildActivity(Denglu.class).setup().get();
        ((CheckBox) entry.findViewById(R.id.yinsi_xz)).setChecked(true);
        entry.findViewById(R.id.denglu_zhuce).performClick();
        Dengluyaoqing invite = Robolectric.buildActivity(Dengluyaoqing.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        EditText input = invite.findViewById(R.id.yaoqing_text);

        input.setText("ZZZ999");
        // Advances the main looper 800 ms, so a delayed check of the typed code gets to run; await
        // then waits for the server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        invite.findViewById(R.id.yaoqing_quren).performClick();
        // While the code is unknown, confirming starts nothing.
        assertNull(shadowOf(invite).getNextStartedActivity());

        input.setText(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        await(() -> invite.findViewById(R.id.yaoqing_xiangqing).getVisibility() == View.VISIBLE);
        assertEquals("用户9000", shown(invite.getWindow().getDecorView(), R.id.yaoqing_xiangqing_name));
        assertEquals("下一步", shown(invite.getWindow().getDecorView(), R.id.yaoqing_quren));
        invite.findViewById(R.id.yaoqing_quren).performClick();
        assertEquals(Denglushouji.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        // The code is kept after the invite step, for the later register steps to read.
        assertEquals(code, Dengluyaoqing.readInviteCode());
    }

    /** The mine page's avatar opens Wode; a new nickname and contact saved there are stored by the server and shown back after the mine page refreshes. */
    @Test
    public void profileEditIsStoredAndShownBack() throws Exception {
        ActivityController<Zhuye> home = mineTab();
        View mine = home.get().mineView;
        await(() -> shown(mine, R.id.fragment_mine_login_nameTv).equals("用户8000"));
        mine.findViewById(R.id.fragment_mine_login_iconIv).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        Wode profile = Robolectric.buildActivity(Wode.class, next).setup().get();
        assertEquals("用户8000", ((EditText) profile.findViewById(R.id.nicheng)).getText().toString());
        ((EditText) profile.findViewById(R.id.nicheng)).setText("小熊");
        ((EditText) profile.findViewById(R.id.lianxi)).setText("wx-xiaoxiong");
        profile.findViewById(R.id.tijiao).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // Pausing and resuming makes the mine page load the user again, which brings the new
        // nickname.
        home.pause().resume();
        await(() -> shown(mine, R.id.fragment_mine_login_nameTv).equals("小熊"));
        // A fresh Wode built from the same intent shows the contact, so it was stored and not only
        // left in the old view.
        Wode again = Robolectric.buildActivity(Wode.class, next).setup().get();
        assertEquals("wx-xiaoxiong", ((EditText) again.findViewById(R.id.lianxi)).getText().toString());
    }

    /** "忘记密码" on the login page: phone, SMS code and new password reset it on the server; the new password then logs in. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        server.addUser(PHONE, "secret1");
        Dengludenglu login = Robolectric.buildActivity(Dengludenglu.class).setup().get();
        ((CheckBox) login.findViewById(R.id.yinsi_xz)).setChecked(true);
        login.findViewById(R.id.yaoqing_wangji).performClick();
        Denglushouji phoneStep = Robolectric.buildActivity(Denglushouji.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) phoneStep.findViewById(R.id.yaoqing_text)).setText(PHONE);
        phoneStep.findViewById(R.id.yaoqing_quren).performClick();
        // The phone step's request runs in the background, so the test waits until it starts the
        // next step.
        await(() -> shadowOf(phoneStep).peekNextStartedActivity() != null);
        Intent next = shadowOf(phoneStep).getNextStartedActivity();

        Dengluzuihou codeStep = Robolectric.buildActivity(Dengluzuihou.class, next).setup().get();
        // The button text shows that the code step is in password-reset mode, not registration.
        assertEquals("修改密码", shown(codeStep.getWindow().getDecorView(), R.id.yaoqing_quren));
        ((EditText) codeStep.findViewById(R.id.yaoqing_yaoqingma)).setText(server.smsCode(PHONE));
        ((EditText) codeStep.findViewById(R.id.yaoqing_text1)).setText("newpass1");
        ((EditText) codeStep.findViewById(R.id.yaoqing_text2)).setText("newpass1");
        codeStep.findViewById(R.id.yaoqing_quren).performClick();
        await(codeStep::isFinishing);
        // Result code 2 tells the phone step that the reset succeeded.
        assertEquals(2, shadowOf(codeStep).getResultCode());
        // Activities built one by one get no results from each other, so the result is handed over
        // by hand; the phone step then closes.
        shadowOf(phoneStep).receiveResult(next, 2, null);
        assertTrue(phoneStep.isFinishing());

        ((EditText) login.findViewById(R.id.yaoqing_text)).setText(PHONE);
        ((EditText) login.findViewById(R.id.yaoqing_text1)).setText("newpass1");
        login.findViewById(R.id.yaoqing_quren).performClick();
        // Login closes itself only after it succeeds.
        await(login::isFinishing);
        assertTrue(UserSession.isLoggedIn());
    }
}
