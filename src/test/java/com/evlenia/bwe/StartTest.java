package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.lormemex.zsqdlb.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start as a phone runs it: the manifest's Application, then the launcher Qidong. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** First start: privacy dialog (ticked and agreed), permission notice, permissions granted, then the guide, whose last page opens home. */
    @Test
    public void firstStartAgreesAndOpensTheGuide() {
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Without the box ticked, agreeing leaves the dialog open and Qidong waiting.
        privacy.findViewById(R.id.tongyi).performClick();
        assertTrue(privacy.isShowing());
        assertTrue(qidong.waitingForPrivacy);

        ((CheckBox) privacy.findViewById(R.id.yinsi_xz)).setChecked(true);
        privacy.findViewById(R.id.tongyi).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(qidong.privacyAccepted);
        // The default true means unset; false is stored once agreed.
        assertFalse(PrefsUtil.getBoolean3("peizhi", "yinsi_zhengce_ty", true));

        // The next dialog is the permission notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tongyi).performClick();
        // Kept to hand the same permissions back in the result.
        String[] asked = shadowOf(qidong).getLastRequestedPermission().requestedPermissions;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(qidong).getNextStartedActivity().getAction());
        assertFalse(qidong.isFinishing());
        // Two results, one for each permission Qidong is expected to ask for.
        qidong.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSIONS, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The guide opens and Qidong finishes only once the result arrives.
        Intent next = shadowOf(qidong).getNextStartedActivity();
        assertEquals(Yindaotu.class.getName(), next.getComponent().getClassName());
        assertTrue(qidong.isFinishing());

        Yindaotu guide = Robolectric.buildActivity(Yindaotu.class, next).setup().get();
        // Eight pages; the last, index 7, opens home when tapped.
        assertEquals(8, guide.pageViews.size());
        guide.pageViews.get(7).performClick();
        assertEquals(Zhuye.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** Storage refused for good: the app's own settings page opens; back from it, still refused, the guide opens all the same. */
    @Test
    public void permissionRefusedForGoodOpensSettings() {
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        ((CheckBox) privacy.findViewById(R.id.yinsi_xz)).setChecked(true);
        privacy.findViewById(R.id.tongyi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tongyi).performClick();
        // Consumes the permission request so the next intent read is the settings one.
        shadowOf(qidong).getNextStartedActivity(); // the system's permission request
        String[] asked = shadowOf(qidong).getLastRequestedPermission().requestedPermissions;
        qidong.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSIONS, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(qidong).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(qidong.isFinishing());
        // Still refused on return, yet the guide opens.
        shadowOf(qidong).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Yindaotu.class.getName(), shadowOf(qidong).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refusing the privacy policy closes the app: nothing is started and the agreement stays unset. */
    @Test
    public void disagreeingCloses() {
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.butongyi).performClick();
        assertTrue(qidong.isFinishing());
        assertNull(shadowOf(qidong).getNextStartedActivity());
        // Still the default true: the agreement was never stored.
        assertTrue(PrefsUtil.getBoolean3("peizhi", "yinsi_zhengce_ty", true));
    }

    /** A user who agreed and saw the guide goes straight to the home page, with no dialog; its tab bar switches pages and gates "mine" behind login. */
    @Test
    public void agreedUserGoesHome() {
        // The two values that make Qidong skip the privacy dialog and the guide.
        PrefsUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);
        PrefsUtil.putInt("peizhi", "shouciyindao", 1);
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(qidong).getNextStartedActivity();
        assertEquals(Zhuye.class.getName(), next.getComponent().getClassName());
        assertTrue(qidong.isFinishing());

        Zhuye home = Robolectric.buildActivity(Zhuye.class, next).setup().get();
        // Five tabs: index 3 is the category page, 4 the mine page.
        assertEquals(5, home.bottomBar.getChildCount());
        assertEquals(View.VISIBLE, home.mainPage.getVisibility());
        home.bottomBar.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, home.categoryView.getVisibility());
        assertEquals(View.GONE, home.mainPage.getVisibility());
        home.bottomBar.getChildAt(4).performClick();
        // Logged out, the mine tab opens Denglu and the mine view stays hidden.
        assertEquals(Denglu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, home.mineView.getVisibility());
    }

    /** Back on the home tab asks once more, then closes the app: the pages still open (here 关于) close with home. */
    @Test
    public void backTwiceOnHomeClosesEveryPage() {
        // Built before home, so it is a page still open when home closes.
        Banben about = Robolectric.buildActivity(Banben.class).setup().get();
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        // No looper time passes between the two presses, so the second follows the first at once.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(about.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        assertTrue(about.isFinishing());
    }

    /** Text copied in another app is offered on the home page through Caotao; text the app copied itself is not. */
    @Test
    public void clipboardTextOpensCaotao() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Set before home is built, since home reads the clipboard on start.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "蓝牙耳机"));
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(Caotao.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getIntExtra("leixing", 0));
        assertEquals("蓝牙耳机", card.getStringExtra("neirong"));

        // Text copied through copyToClipboard counts as the app's own and is not offered.
        com.d.a.DensityUtil.copyToClipboard("app's own text");
        Robolectric.buildActivity(Zhuye.class).setup();
        // Null means nothing was started for the app's own text.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
