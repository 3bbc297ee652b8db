package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An agent's online upgrade of a fan and the customer-service WeChat a user sets for the fans, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest extends ServerTest {
    /**
     * PHONE is the signed-in user; FAN is registered under PHONE's own_code so it counts as one of
     * PHONE's fans.
     */
    static final String PHONE = "13800138000", FAN = "13700137000";

    /**
     * Grade rows sit at even child indexes, so row n is child 2n. With three children, row 0 is
     * child 0 and row 1 is child 2.
     */
    static String rowText(Zaixianshengji page, int row, int id) {
        return ((TextView) page.regional_setup_caibu3.getChildAt(row * 2).findViewById(id)).getText().toString();
    }

    /** "在线升级" lists the agent grades with how many of the user's fans each may still be given; the confirmed "升级"
     *  raises the fan on the server, and the reloaded list counts one fewer. */
    @Test
    public void agentUpgradesFan() throws Exception {
        JSONObject session = server.addUser(PHONE, "secret1");
        String code = session.getJSONObject("user").getString("own_code");
        // Both accounts join with PHONE's own_code. That is what makes the first grade's count 2
        // now and 1 after the upgrade.
        server.addUser(FAN, "secret1", code);
        server.addUser("13700137001", "secret1", code);
        server.setOrder(PHONE, 4);
        // The page reads the signed-in session from this pref, so it has to be written before the
        // activity is built.
        PrefsUtil.putString("zhucepeizhi", "xixni", session.toString());
        Zaixianshengji page = Robolectric.buildActivity(Zaixianshengji.class).setup().get();
        // Three children means two grade rows and the child between them. The list loads
        // asynchronously, hence the wait.
        await(() -> page.regional_setup_caibu3.getChildCount() == 3);
        assertEquals("熊管家", rowText(page, 0, R.id.biaoti));
        assertEquals("2", rowText(page, 0, R.id.renshu));
        assertEquals("0", rowText(page, 1, R.id.renshu));
        // The first grade comes already picked, so the confirm step below needs no grade choice.
        assertEquals("熊管家", page.button.getText().toString());

        page.mEditText.setText(FAN);
        page.shengji.performClick();
        TextView upgrade = ShadowDialog.getLatestDialog().findViewById(R.id.queding);
        assertEquals("升级", upgrade.getText().toString());
        upgrade.performClick();
        await(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads from the server after the upgrade, so the lowered count only appears
        // after a wait.
        await(() -> rowText(page, 0, R.id.renshu).equals("1"));
    }

    /** "升级" tapped with a fan's phone before the grade list has come (the server is away): no grade is picked, and the user is told so. */
    @Test
    public void upgradeBeforeGradeListAsksForGrade() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser(PHONE, "secret1").toString());
        // The server is stopped before the page is built, so the grade list never arrives and no
        // grade can be picked.
        server.stop();
        Zaixianshengji page = Robolectric.buildActivity(Zaixianshengji.class).setup().get();
        page.mEditText.setText(FAN);
        page.shengji.performClick();
        assertEquals("升级类型不正确", ShadowToast.getTextOfLatestToast());
    }

    /** 购物卡's "赠送" tapped with a phone and a count before the card list has come (the server is away): no card type is picked, and the user is told so. */
    @Test
    public void giveCardBeforeCardListAsksForType() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser(PHONE, "secret1").toString());
        server.stop();
        Gouwuka page = Robolectric.buildActivity(Gouwuka.class).setup().get();
        page.phoneEdit.setText(FAN);
        page.countEdit.setText("1");
        page.giveButton.performClick();
        assertEquals("升级类型不正确", ShadowToast.getTextOfLatestToast());
    }

    /** Settings' "客服设置": the WeChat number typed in and saved is stored by the server and shown back; the user's fan
     *  then finds it behind the mine page's tutor button. */
    @Test
    public void customerServiceWechatReachesFans() throws Exception {
        JSONObject session = server.addUser(PHONE, "secret1");
        JSONObject fanSession = server.addUser(FAN, "secret1", session.getJSONObject("user").getString("own_code"));
        PrefsUtil.putString("zhucepeizhi", "xixni", session.toString());
        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings row is found by its key rather than a fixed index, so reordering the
        // settings list does not break this.
        int row = SettingsTest.position(settings, "26");
        settings.settingsList.performItemClick(null, row, row);
        // The page is built from the intent the settings list started, the same way it opens in
        // the app.
        Kefushezhi page = Robolectric.buildActivity(Kefushezhi.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        page.weixinBackground.performClick();
        page.inputDialog.pageEdit.setText("xiong-wx01");
        page.inputDialog.neutralButton.performClick();
        // This saves the typed number; the toast and the UserSession update both come back
        // asynchronously.
        page.findViewById(R.id.gengduo).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> UserSession.getWxNumber().equals("xiong-wx01"));
        // A fresh page has to show the saved number, not just the page it was typed on.
        Kefushezhi again = Robolectric.buildActivity(Kefushezhi.class).setup().get();
        assertEquals("xiong-wx01", again.wechatNickname.getText().toString());

        // The session switches to the fan; the fan's team WeChat number comes from the server, not
        // from this pref.
        PrefsUtil.putString("zhucepeizhi", "xixni", fanSession.toString());
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        home.bottomBar.getChildAt(4).performClick();
        View tutor = ((ViewGroup) home.mineView).getChildAt(1);
        // The tutor button only counts once the team WeChat number has loaded and the button is
        // visible.
        await(() -> UserSession.getTeamWxNumber().length() > 0 && tutor.getVisibility() == View.VISIBLE);
        tutor.performClick();
        for (int i = 0; i < 3; i++) { // the pop-up ad and the prompt queued before it, on login
            // Each pass closes every showing dialog except the WeChat one; idling then lets the
            // next queued dialog show.
            for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) if (d.isShowing() && d.findViewById(R.id.tv_code) == null) d.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView wechat = null;
        // The last showing dialog that has the WeChat field is the one checked.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.tv_code) != null) wechat = d.findViewById(R.id.tv_code);
        assertEquals("微信号:xiong-wx01", wechat.getText().toString());
    }
}
