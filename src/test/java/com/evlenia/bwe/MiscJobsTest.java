package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lormemex.zsq.database.HttpRequestCache;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat login, withdrawal and clearing the cache against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends ServerTest {
    static final String PHONE = "13800138000";

    /** Denglu's WeChat button asks for the agreement first; ticked, the real WeChat SDK finds no WeChat and the user is told to install it, with nothing started and no session. */
    @Test
    public void wechatLoginWithoutWechat() throws Exception {
        Denglu entry = Robolectric.buildActivity(Denglu.class).setup().get();
        entry.findViewById(R.id.denglu_weixin).performClick();
        // With the agreement unticked, the first click only shows the agreement reminder.
        assertEquals(entry.getString(R.string.custom_toast), ShadowToast.getTextOfLatestToast());
        ((CheckBox) entry.findViewById(R.id.yinsi_xz)).setChecked(true);
        entry.findViewById(R.id.denglu_weixin).performClick();
        // No WeChat is installed under Robolectric, so the SDK's installed check fails.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.loadingDialog.isShowing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertFalse(entry.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    /** Withdrawal as the mine page opens it: the server's balance is shown, the unbound Alipay account is bound with an SMS code,
     *  and a withdrawal asked for is taken off the server's balance, which the page then shows. */
    @Test
    public void withdrawalAfterBindingAlipay() throws Exception {
        JSONObject session = server.addUser(PHONE, "secret1");
        // Credits 88.5 to the user's balance, which the page shows with two decimals as 88.50.
        server.settle(PHONE, 88.5);
        PrefsUtil.putString("zhucepeizhi", "xixni", session.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Wodetixian.class).putExtra("biaoti", "提现")
                .putExtra("url", "/tiXian?token=" + UserSession.getToken());
        Wodetixian page = Robolectric.buildActivity(Wodetixian.class, intent).setup().get();
        await(() -> page.availableText.getText().toString().equals("可提现金额88.50元"));
        // The bind form shows because no Alipay account is bound yet.
        assertEquals(View.VISIBLE, page.bindLayout.getVisibility());

        page.sendCodeButton.performClick();
        // The code is read only after the server has issued it.
        await(() -> server.smsCode(PHONE) != null);
        page.realNameInput.setText("张三");
        page.alipayInput.setText("zhangsan@example.com");
        page.smsCodeInput.setText(server.smsCode(PHONE));
        page.bindSubmitButton.performClick();
        await(() -> page.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals("zhangsan@example.com", page.accountText.getText().toString());
        assertEquals("张三", page.nameText.getText().toString());

        page.amountInput.setText("50");
        page.submitButton.performClick();
        await(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // 88.50 minus the 50 withdrawn leaves 38.50.
        await(() -> page.availableText.getText().toString().equals("可提现金额38.50元"));
    }

    /** The picture viewer (Tuwenliulan) started without extras shows an empty pager, counted "1/0". */
    @Test
    public void pictureViewerWithoutExtrasIsEmpty() {
        Tuwenliulan viewer = Robolectric.buildActivity(Tuwenliulan.class).setup().get();
        // The position counts from 1 and the total is 0, hence "1/0".
        assertEquals("1/0", ((TextView) viewer.findViewById(R.id.biaotis)).getText().toString());
        assertFalse(viewer.isFinishing());
    }

    /** 提现明细: after a full first page of 20 records, scrolling to its end asks for page 2. The stand-in keeps no record list,
     *  so a bare server answers every page with 20 records and notes the offset asked. */
    @Test
    public void withdrawalRecordsPageOn() throws Exception {
        List<String> offsets = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port.
        HttpServer records = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        records.createContext("/v1/app/cacheAsk/getList", ex -> {
            // Records the value of the offset parameter, which counts pages from 1: the first
            // request asks 1 and the next asks 2.
            offsets.add(ex.getRequestURI().getQuery().replaceAll(".*offset=(\\d+).*", "$1"));
            // Exactly 20 records, a full page, so the list asks for more when scrolled to its end.
            byte[] body = ("{\"data\": [" + String.join(",", Collections.nCopies(20, "{\"money\": 1, \"status\": 1}")) + "]}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        records.start();
        System.setProperty("bwe.server", "http://127.0.0.1:" + records.getAddress().getPort());
        try {
            Wodetixianjilu page = Robolectric.buildActivity(Wodetixianjilu.class).setup().get();
            RecyclerView list = HomeContentTest.first(page.pageList.get(0), RecyclerView.class);
            // 21 items: the 20 records and the loading row.
            await(() -> list.getAdapter().getItemCount() == 20 + 1); // the records and the loading row
            list.smoothScrollToPosition(20);
            await(() -> offsets.size() == 2);
            assertEquals("[1, 2]", offsets.toString());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            records.stop(0);
        }
    }

    /** The settings row "清除缓存" shows the size of the HTTP cache database and a share poster in the app's cache folders
     *  (here, as on a device without storage permission, both the app's cache dir, counted once); a click empties them and shows the new size. */
    @Test
    public void clearCacheEmptiesCacheFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 50000 characters give the cache database a size that shows in KB.
        HttpRequestCache.getInstance(app).replaceBrowseRecord(1, "x".repeat(50000), "", "", "", 200);
        // Without storage permission, both folder names resolve to the app's own cache dir, so one
        // listing covers the database and the poster.
        File cache = StorageUtils.getOwnCacheDirectory(app, application.storageDir + "/Cache");
        File poster = new File(StorageUtils.getOwnCacheDirectory(app, application.storageDir + "/DFGLMTW"), "Img_tw_poster.png");
        Files.write(poster.toPath(), new byte[30000]);
        long bytes = 0;
        // The expected size is summed from the files actually present, so it does not depend on
        // how the database lays out its pages.
        for (File f : cache.listFiles()) bytes += f.length();

        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        int row = SettingsTest.position(settings, "0");
        // Two decimals in KB: for example 81920 bytes shows as "80.00KB".
        assertEquals(String.format("%.2fKB", bytes / 1024.0), SettingsTest.rowInfo(settings, row));
        settings.settingsList.performItemClick(settings.settingsList.getChildAt(row), row, row);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // The new size is posted after the toast, so the looper is advanced before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // An emptied cache shows "0K", not "0.00KB".
        assertEquals("0K", SettingsTest.rowInfo(settings, row));
        assertFalse(poster.exists());
        assertFalse(new File(cache, "Httpcs.db").exists());
    }
}
