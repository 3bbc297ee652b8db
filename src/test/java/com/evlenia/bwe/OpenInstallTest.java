package com.evlenia.bwe;

import static com.evlenia.bwe.AccountTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OpenInstall's wake-up and install data, through the SDK's internals and the app-server stand-in's vendor api. */
@RunWith(RobolectricTestRunner.class)
public class OpenInstallTest extends ServerTest {
    static final String LINK = "cxtmye://yaoqing?from=share";

    /** Opens the share link's cxtmye:// uri in Caotao, its storage permissions granted. */
    static Caotao openLink() {
        // Storage permissions are granted as on a device that allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Caotao.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
    }

    /** Register on the login page opens the invite step, which asks OpenInstall for the install's data. */
    static Dengluyaoqing openInviteStep() {
        Denglu entry = Robolectric.buildActivity(Denglu.class).setup().get();
        ((CheckBox) entry.findViewById(R.id.yinsi_xz)).setChecked(true);
        entry.findViewById(R.id.denglu_zhuce).performClick();
        return Robolectric.buildActivity(Dengluyaoqing.class, shadowOf(entry).getNextStartedActivity()).setup().get();
    }

    /** The link's data reaches Caotao's wake-up adapter, which opens login with the link's invite code. */
    @Test
    public void wakeUpLinkOpensLoginWithItsCode() throws Exception {
        server.openInstallLink(LINK, "share", "{\"code\":\"ABC123\"}");
        Caotao link = openLink();
        // Caotao closes itself once the wake-up data has been handled.
        await(link::isFinishing);
        Intent login = shadowOf(link).getNextStartedActivity();
        assertEquals(Denglu.class.getName(), login.getComponent().getClassName());
        assertEquals("ABC123", login.getStringExtra("code"));
    }

    /** The install that follows a link visit gets its invite code: the invite step checks it and goes on with it kept. */
    @Test
    public void installDataFillsInviteCode() throws Exception {
        String code = server.addUser("13900139000", "secret1").getJSONObject("user").getString("own_code");
        // The code belongs to a real user, so the invite step's check with the server succeeds.
        server.openInstallLink(LINK, "share", "{\"code\":\"" + code + "\"}");
        Dengluyaoqing invite = openInviteStep();
        // There is no click: the invite step moves on by itself once the install's code checks
        // out.
        await(() -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(Denglushouji.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertEquals(code, Dengluyaoqing.readInviteCode());
    }

    /** With no link recorded, the wake-up closes Caotao and the install check shows the manual entry. */
    @Test
    public void noLinkEndsInEmptyData() throws Exception {
        Caotao link = openLink();
        await(link::isFinishing);
        // With no link data, Caotao closes without starting anything.
        assertNull(shadowOf(link).getNextStartedActivity());
        Dengluyaoqing invite = openInviteStep();
        // The dbj view is the manual entry, shown when OpenInstall returns no install data.
        await(() -> invite.findViewById(R.id.dbj).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(invite).getNextStartedActivity());
    }
}
