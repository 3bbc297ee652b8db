package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormemex.zsq.config.FileDownloader;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.config.UpdateChecker;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check (/Dfgapi/softmark, answered RC4 with the checker's key) and its app-store fallback, as home and the browser
 *  ask them, against the releases the stand-in publishes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends ServerTest {
    /** Home started with a newer version published: the update dialog with its version and log (the settings' 关于 row gets
     *  its mark); 升级 downloads the new apk and offers 安装. */
    @Test
    public void updateDialogDownloadsApk() throws Exception {
        server.publish("bwe", "1.1", "修复已知问题", null);
        // sCache is a private static field, so it is reached by reflection; getDeclaredField
        // throws here if the support library names it otherwise.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear(); // FileProvider keeps its folders for the process; each test has its own
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        // updateDialog() waits until the update dialog shows, closing each other dialog that comes
        // up first.
        Dialog update = updateDialog();
        assertEquals("是否升级到1.1版本？", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.tv_update_info)).getText().toString());
        assertEquals(1, UpdateChecker.getRedDotCount());
        TextView upgrade = update.findViewById(R.id.btn_ok);
        upgrade.performClick();
        // The wait ends on success or on the failure toast, so a failed download fails at the
        // assert below rather than by running out the wait.
        await(() -> upgrade.getText().toString().equals("安装") || ShadowToast.showedToast("下载失败-请尝试手动升级"));
        assertEquals("安装", upgrade.getText().toString());
        assertTrue(new File(FileDownloader.storageDir + home.getPackageName(), "xin.apk").length() > 0);
        Intent install;
        // Intents started earlier are skipped until the one with the apk's type. If none comes,
        // getNextStartedActivity gives null and the loop ends in a NullPointerException.
        do install = shadowOf(home).getNextStartedActivity(); while (!"application/vnd.android.package-archive".equals(install.getType()));
        assertEquals("content://com.evlenia.bwe.fileprovider/external/Android/data/com.evlenia.bwe/xin.apk", install.getData().toString()); // the manifest's FileProvider
    }

    /** The release replaced by a newer one while its dialog is open: its apk is gone (404), so nothing is installed and 升级 shows again. */
    @Test
    public void withdrawnApkIsNotInstalledAndUpgradeShowsAgain() throws Exception {
        server.publish("bwe", "1.1", "修复已知问题", null);
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        TextView upgrade = updateDialog().findViewById(R.id.btn_ok);
        server.publish("bwe", "1.2", "新增收藏夹", null); // 1.1's apk is no longer served
        upgrade.performClick();
        // The same wait as for a good download, so the check below is made only once the download
        // has failed.
        await(() -> upgrade.getText().toString().equals("安装") || ShadowToast.showedToast("下载失败-请尝试手动升级"));
        assertEquals("升级", upgrade.getText().toString());
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        // Every started intent is drained; none of them may be an installer.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; )
            assertNotEquals("application/vnd.android.package-archive", next.getType());
    }

    /** The app's own version published: no update dialog; the notice sent with it is toasted and its settings are stored. */
    @Test
    public void sameVersionToastsNoticeAndStoresSettings() throws Exception {
        server.publish("bwe", "1.0", "首个版本", new JSONObject().put("gonggao", "618活动今晚开始").put("xianshiIM", true));
        Robolectric.buildActivity(Zhuye.class).setup();
        await(() -> ShadowToast.showedToast("618活动今晚开始"));
        assertTrue(RemoteConfig.isImVisible());
        assertEquals(0, UpdateChecker.getRedDotCount());
        // Each call closes the dialogs showing and runs the main looper, so five calls reach up to
        // five dialogs queued one behind another.
        for (int i = 0; i < 5; i++) assertNull(shownUpdateDialog()); // none queued behind the pop-up ad either
    }

    /** Version 1.0 on the app's server sends the check on to the app store's page, whose newer version opens the dialog. */
    @Test
    public void storeListingNewerOpensDialog() throws Exception {
        server.publishToStore("1.2", "新增收藏夹");
        Robolectric.buildActivity(Zhuye.class).setup();
        Dialog update = updateDialog();
        assertEquals("是否升级到1.2版本？", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新增收藏夹", ((TextView) update.findViewById(R.id.tv_update_info)).getText().toString());
    }

    /** A page's zsq.jiancegengxin() with the app's own version published: 当前已是最新版本. */
    @Test
    public void browserCheckSaysUpToDate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Liulanqi.class)
                .putExtra("biaoti", "").putExtra("zulian", 1).putExtra("url", server.baseUrl() + "/huodong/index.html");
        Liulanqi browser = Robolectric.buildActivity(Liulanqi.class, intent).setup().get();
        ((Liulanqi.JavaScriptObject) shadowOf((WebView) browser.findViewById(R.id.web)).getJavascriptInterface("zsq")).jiancegengxin();
        await(() -> ShadowToast.showedToast("当前已是最新版本"));
    }

    /** The update dialog once home shows it, the dialogs queued before it (the pop-up ad) closed. */
    static Dialog updateDialog() throws InterruptedException {
        // A one-element array lets the lambda store the dialog it found.
        Dialog[] update = new Dialog[1];
        await(() -> (update[0] = shownUpdateDialog()) != null);
        return update[0];
    }

    /** The update dialog if it is showing, else null; the other dialogs showing are closed, so that the next queued one shows. */
    static Dialog shownUpdateDialog() {
        Dialog update = null;
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs()))
            if (d.isShowing() && d.findViewById(R.id.btn_ok) != null) update = d; else if (d.isShowing()) d.dismiss();
        // Running the posted work lets the dialog queued next show before the next call looks.
        shadowOf(Looper.getMainLooper()).idle();
        return update;
    }
}
