package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.lormemex.zsqdlb.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    /** A user who agreed and saw the guide goes straight to the home page, with no dialog. */
    @Test
    public void agreedUserGoesHome() {
        PrefsUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);
        PrefsUtil.putInt("peizhi", "shouciyindao", 1);
        Qidong qidong = Robolectric.buildActivity(Qidong.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Zhuye.class.getName(), shadowOf(qidong).getNextStartedActivity().getComponent().getClassName());
        assertTrue(qidong.isFinishing());
    }
}
