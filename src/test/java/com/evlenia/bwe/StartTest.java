package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;

import com.lormemex.zsqdlb.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start as a phone runs it: the manifest's Application, then the launcher Qidong. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** First start: privacy dialog (ticked and agreed), permission notice, permissions granted, then the guide, whose last page opens home. */
    @Test
    public void firstStartAgreesAndOpensTheGuide() {
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tongyi).performClick();
        assertTrue(privacy.isShowing());
        assertTrue(qidong.waitingForPrivacy);

        ((CheckBox) privacy.findViewById(R.id.yinsi_xz)).setChecked(true);
        privacy.findViewById(R.id.tongyi).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(qidong.privacyAccepted);
        assertFalse(PrefsUtil.getBoolean3("peizhi", "yinsi_zhengce_ty", true));

        ShadowDialog.getLatestDialog().findViewById(R.id.tongyi).performClick();
        String[] asked = shadowOf(qidong).getLastRequestedPermission().requestedPermissions;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(qidong).getNextStartedActivity().getAction());
        assertFalse(qidong.isFinishing());
        qidong.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSIONS, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(qidong).getNextStartedActivity();
        assertEquals(Yindaotu.class.getName(), next.getComponent().getClassName());
        assertTrue(qidong.isFinishing());

        Yindaotu guide = Robolectric.buildActivity(Yindaotu.class, next).setup().get();
        assertEquals(8, guide.pageViews.size());
        guide.pageViews.get(7).performClick();
        assertEquals(Zhuye.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refusing the privacy policy closes the app: nothing is started and the agreement stays unset. */
    @Test
    public void disagreeingCloses() {
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.butongyi).performClick();
        assertTrue(qidong.isFinishing());
        assertNull(shadowOf(qidong).getNextStartedActivity());
        assertTrue(PrefsUtil.getBoolean3("peizhi", "yinsi_zhengce_ty", true));
    }

    /** A user who agreed and saw the guide goes straight to the home page, with no dialog; its tab bar switches pages and gates "mine" behind login. */
    @Test
    public void agreedUserGoesHome() {
        PrefsUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);
        PrefsUtil.putInt("peizhi", "shouciyindao", 1);
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(qidong).getNextStartedActivity();
        assertEquals(Zhuye.class.getName(), next.getComponent().getClassName());
        assertTrue(qidong.isFinishing());

        Zhuye home = Robolectric.buildActivity(Zhuye.class, next).setup().get();
        assertEquals(5, home.bottomBar.getChildCount());
        assertEquals(View.VISIBLE, home.mainPage.getVisibility());
        home.bottomBar.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, home.categoryView.getVisibility());
        assertEquals(View.GONE, home.mainPage.getVisibility());
        home.bottomBar.getChildAt(4).performClick();
        assertEquals(Denglu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, home.mineView.getVisibility());
    }

    /** Text copied in another app is offered on the home page through Caotao; text the app copied itself is not. */
    @Test
    public void clipboardTextOpensCaotao() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "蓝牙耳机"));
        Zhuye home = Robolectric.buildActivity(Zhuye.class).setup().get();
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(Caotao.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getIntExtra("leixing", 0));
        assertEquals("蓝牙耳机", card.getStringExtra("neirong"));

        com.d.a.DensityUtil.copyToClipboard("app's own text");
        Robolectric.buildActivity(Zhuye.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
