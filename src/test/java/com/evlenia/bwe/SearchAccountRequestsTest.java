package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.net.request.WXEntryActivity;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screens' hot words and suggestions, the avatar upload, the app's config and the WeChat sign-in, bind and unbind, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAccountRequestsTest extends ServerTest {
    /**
     * Shared by signIn and the WeChat tests, so SMS codes and session checks look up the same
     * user.
     */
    static final String PHONE = "13800138000";

    /**
     * Stores addUser's answer under "zhucepeizhi"/"xixni", so the screens built next start logged
     * in without driving a login screen.
     */
    void signIn() throws Exception {
        PrefsUtil.putString("zhucepeizhi", "xixni", server.addUser(PHONE, "secret1").toString());
    }

    /**
     * Collects only TextView children, in child order, so assertions check the order shown; other
     * children are skipped.
     */
    static List<String> tags(ViewGroup flow) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++)
            if (flow.getChildAt(i) instanceof TextView) shown.add(((TextView) flow.getChildAt(i)).getText().toString());
        return shown;
    }

    /** A keyword searched on one search screen is a hot word on the next one; tapping it searches it. */
    @Test
    public void hotWordsListedAndTapSearches() throws Exception {
        signIn();
        // The first search must return results before the second screen opens, or the keyword is
        // not yet a hot word when that screen asks for them.
        Sousuo first = Robolectric.buildActivity(Sousuo.class).setup().get();
        first.text.setText("蓝牙");
        first.text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> first.mAdapter.products.size() > 0);

        Sousuo search = Robolectric.buildActivity(Sousuo.class).setup().get();
        // The hot-word panel turns visible only once the list has arrived, so the tags are read
        // after this.
        await(() -> search.rexiao_lc.getVisibility() == View.VISIBLE);
        assertEquals("[蓝牙]", tags(search.mFlowLayout2).toString());
        // The only tag is child 0; tapping it must start a search on its own.
        search.mFlowLayout2.getChildAt(0).performClick();
        await(() -> search.mAdapter.products.size() > 0);
        assertEquals("[无线蓝牙耳机降噪运动入耳式]", GoodsJobsTest.shownTitles(search).toString());
    }

    /** Typing in the search box lists the titles of the goods holding the text, best sellers first. */
    @Test
    public void suggestionsListedWhileTyping() throws Exception {
        Sousuo search = Robolectric.buildActivity(Sousuo.class).setup().get();
        search.text.setText("包");
        // Advances the main looper clock by 50 ms so work the text change posted with a delay can
        // run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        await(() -> search.liucheng.getVisibility() == View.VISIBLE);
        assertEquals("[加厚抽纸家用实惠装24包, 香辣小鱼仔零食10包, 每日坚果混合果仁30包礼盒]", tags(search.liucheng).toString());
    }

    /** A picture picked and cropped on Wode is uploaded on save: the server keeps it as the avatar and serves it back, and the mine page shows it. */
    @Test
    public void avatarUploadIsStoredAndShown() throws Exception {
        signIn();
        // A 120 x 120 PNG; the width is checked on the mine page to tell this picture from any
        // other drawable.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Must be set before the provider is queried, since query returns it as the only row.
        Gallery.picked = picked.getPath();
        // The authority "gallery" is the one in the content URI handed back as the picker's
        // result.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Wode profile = Robolectric.buildActivity(Wode.class).setup().get();
        profile.findViewById(R.id.img).performClick();
        // The first started activity is the picker; -1 is Activity.RESULT_OK.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), -1, new Intent().setData(Uri.parse("content://gallery/1")));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        // Must come before the crop result is delivered, which reads avatarPath; Files.copy throws
        // if the file already exists.
        Files.copy(picked.toPath(), new File(profile.avatarPath).toPath()); // what the crop activity writes
        shadowOf(profile).receiveResult(crop, -1, new Intent());
        profile.findViewById(R.id.tijiao).performClick();
        // The upload is asynchronous; the avatar stays empty until the server answers.
        await(() -> UserSession.getAvatar().length() > 0);

        assertTrue(UserSession.getAvatar().startsWith(server.baseUrl() + "/img/"));
        // Byte-for-byte equal, so the server must store and serve the upload unchanged.
        try (InputStream served = new URL(UserSession.getAvatar()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), served.readAllBytes());
        }
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        // Child 4 of the tab bar is the mine tab.
        home.bottomBar.getChildAt(4).performClick();
        ImageView avatar = home.mineView.findViewById(R.id.fragment_mine_login_iconIv);
        // The width of 120 proves the uploaded picture was loaded, not a placeholder.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 120);
    }

    /** The phone's picture gallery: row 1 is the picked file. */
    public static class Gallery extends ContentProvider {
        static String picked;

        @Override public boolean onCreate() { return true; }
        /**
         * MatrixCursor.addRow throws unless the caller asks for exactly one column, the single
         * value added.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(new Object[]{picked});
            return rows;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** The login page fetches the app's config; the mine page of an agent then tells the server's withdrawal day. */
    @Test
    public void withdrawalDayFromConfig() throws Exception {
        // The config must be stored before the mine page is built, or the withdrawal day is not
        // there to show.
        Robolectric.buildActivity(Denglu.class).setup();
        await(() -> PrefsUtil.getString3("zhucepeizhi", "appxixni").length() > 0);
        signIn();
        // Comes after signIn, since addUser creates the user it changes, and before Zhuye is
        // built.
        server.setOrder(PHONE, 2);
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        home.bottomBar.getChildAt(4).performClick();
        TextView cashMsg = home.mineView.findViewById(R.id.view_mine_income_cashMsgTv);
        await(() -> cashMsg.getText().toString().equals("每月20号结算上月收入"));
    }

    /** Settings' WeChat row, bound, unbinds with the code sent to the user's phone: the row then shows 未绑定. */
    @Test
    public void unbindWeChatInSettings() throws Exception {
        signIn();
        // Binding first makes the row's menu choice the unbind one.
        MainActivity settings = bindWeChat("小熊");
        pickWeChatRow(settings);
        Intent next = started(settings, Dengluzuihou.class);
        Dengluzuihou unbind = Robolectric.buildActivity(Dengluzuihou.class, next).setup().get();
        assertEquals("解除绑定微信", ((TextView) unbind.findViewById(R.id.yaoqing_quren)).getText().toString());
        ((EditText) unbind.findViewById(R.id.yaoqing_yaoqingma)).setText(server.smsCode(PHONE));
        unbind.findViewById(R.id.yaoqing_quren).performClick();
        await(unbind::isFinishing);
        // Robolectric hands results back only on request: the unbind screen's own result code is
        // passed to settings.
        shadowOf(settings).receiveResult(next, shadowOf(unbind).getResultCode(), null);
        await(() -> "未绑定".equals(SettingsTest.rowInfo(settings, SettingsTest.position(settings, "5"))));
        // Unbinding also empties the stored union id.
        assertEquals("", UserSession.getWxUnionId());
    }

    /** A user who bound WeChat in settings, logged out, taps 微信登录 on the login page and, when WeChat answers, is logged in. */
    @Test
    public void weChatLogsKnownUserIn() throws Exception {
        signIn();
        bindWeChat("小熊");
        // Clears the stored session, so only the WeChat answer can log the user back in.
        UserSession.saveConfig("");
        Denglu entry = weChatLogin("小熊");
        await(entry::isFinishing);
        // The phone proves the WeChat code resolved to the user who bound it, not a new one.
        assertEquals(PHONE, UserSession.getPhone());
    }

    /** A new WeChat user goes on to registration: invite code, phone and SMS code register the phone with the WeChat account, and the new session is stored. */
    @Test
    public void weChatNewUserRegisters() throws Exception {
        // Another user's own_code serves as invite code; that user's phone differs from PHONE,
        // which stays unregistered.
        Dengluyaoqing.saveInviteCode(server.addUser("13900139000", "secret1").getJSONObject("user").getString("own_code"));
        Denglu entry = weChatLogin("小鹿");
        Dengluyaoqing2 invite = Robolectric.buildActivity(Dengluyaoqing2.class, started(entry, Dengluyaoqing2.class)).setup().get();
        Denglushouji3 phoneStep = Robolectric.buildActivity(Denglushouji3.class, started(invite, Denglushouji3.class)).setup().get();
        ((EditText) phoneStep.findViewById(R.id.yaoqing_text)).setText(PHONE);
        phoneStep.findViewById(R.id.yaoqing_quren).performClick();
        Dengluzuihou2 codeStep = Robolectric.buildActivity(Dengluzuihou2.class, started(phoneStep, Dengluzuihou2.class)).setup().get();
        ((EditText) codeStep.findViewById(R.id.yaoqing_yaoqingma)).setText(server.smsCode(PHONE));
        codeStep.findViewById(R.id.yaoqing_quren).performClick();
        await(codeStep::isFinishing);
        // The code step closes with result 2 on success.
        assertEquals(2, shadowOf(codeStep).getResultCode());
        assertEquals(PHONE, UserSession.getPhone());
        assertEquals("小鹿", UserSession.getNickname());
        // Only checks that a union id was stored.
        assertTrue(UserSession.getWxUnionId().length() > 10);
    }

    /** The next activity the screen starts of that class (WeChat's own, when the SDK opens it, is passed over). */
    static Intent started(android.app.Activity screen, Class<?> of) throws InterruptedException {
        // A one-element array, since the lambda can only write through an effectively final
        // holder.
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call consumes an intent: ones without a component or of
        // another class are dropped for good.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(of.getName()));
        return next[0];
    }

    /** Opens the login page and taps 微信登录 (agreement ticked); WeChat answers as the WeChat user nickname. */
    Denglu weChatLogin(String nickname) throws Exception {
        // Must run before the tap, since the request only goes out with WeChat installed.
        installWeChat();
        Denglu entry = Robolectric.buildActivity(Denglu.class).setup().get();
        ((CheckBox) entry.findViewById(R.id.yinsi_xz)).setChecked(true);
        entry.findViewById(R.id.denglu_weixin).performClick();
        // The answer is delivered directly, with no WeChat app to send it.
        weChatAnswers(nickname);
        return entry;
    }

    /** Opens settings and binds the WeChat account of nickname from the WeChat row; the row then shows 已绑定. */
    MainActivity bindWeChat(String nickname) throws Exception {
        installWeChat();
        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickWeChatRow(settings);
        weChatAnswers(nickname);
        // Waits for the bind to reach the server and the row to refresh.
        await(() -> "已绑定".equals(SettingsTest.rowInfo(settings, SettingsTest.position(settings, "5"))));
        return settings;
    }

    /** Taps settings' WeChat row and the one choice of its menu (绑定微信 or 解绑微信). */
    static void pickWeChatRow(MainActivity settings) {
        int row = SettingsTest.position(settings, "5");
        // Scrolls the row into view; the idle lays the list out so the child index computed next
        // is current.
        settings.settingsList.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        // Child index is the position less the first visible one.
        settings.settingsList.performItemClick(settings.settingsList.getChildAt(row - settings.settingsList.getFirstVisiblePosition()), row, row);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
    }

    /** WeChat on the phone, signed as the SDK expects, so that the app's sign-in request goes out. */
    static void installWeChat() throws Exception {
        // Reads the SDK's private expected signature, so the fake package carries exactly what the
        // SDK checks; a renamed field throws NoSuchFieldException.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionName = "8.0.0";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer to the app's sign-in request, handed on as WXEntryActivity does: the code of the WeChat user nickname. */
    void weChatAnswers(String nickname) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A code the server issued for that nickname, so it resolves to that WeChat user.
        resp.code = server.wxCode(nickname);
        // Calls onResp on a built WXEntryActivity, as the SDK would on WeChat's reply.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }
}
