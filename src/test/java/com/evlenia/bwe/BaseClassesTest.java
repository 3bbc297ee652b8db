package com.evlenia.bwe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.d.a.AppContext;
import com.im.EmojiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    /** The manifest's Application readies the app before any screen: context, image loader, channel, emoji table. */
    @Test
    public void applicationStartLeavesTheAppReady() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof application);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.context);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("bwe", application.getChannel());

        TextView title = new TextView(AppContext.context);
        EmojiHelper.setEmojiText(title, "[天猫]Tea [京东自营]");
        Spanned text = (Spanned) title.getText();
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertTrue(text.toString().contains("Tea"));
        assertFalse(text.toString().contains("[天猫]"));
    }

    /** A page on the base classes: its placeholder takes the status bar's height under a transparent bar; an edge swipe opens
     * the page switcher, which back closes before the page; the back arrow closes the page. */
    @Test
    public void redPacketPageIsImmersiveAndBackCloses() {
        Jinrihongbao page = Robolectric.buildActivity(Jinrihongbao.class).setup().get();
        int id = page.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int barHeight = page.getResources().getDimensionPixelSize(id);
        assertTrue(barHeight > 0);
        assertEquals(barHeight, page.findViewById(R.id.chenjin).getLayoutParams().height);
        assertEquals(Color.TRANSPARENT, page.getWindow().getStatusBarColor());
        assertEquals("今日红包", ((TextView) page.findViewById(R.id.biaoti)).getText().toString());

        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 300, 0));
        Dialog switcher = ShadowDialog.getLatestDialog();
        assertTrue(switcher.isShowing());
        page.onBackPressed();
        assertFalse(switcher.isShowing());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.houtui).performClick();
        assertTrue(page.isFinishing());
    }

    public static class HomePage extends Activity {
        @Override
        public void finish() {
            super.finish();
            ActivityRegistry.getInstance().finishAll();
        }
    }

    /** Keys from one prefix never collide; a page may unregister twice; closing home closes every page once. */
    @Test
    public void registryKeysAndFinishAll() {
        ActivityRegistry registry = ActivityRegistry.getInstance();
        Activity home = Robolectric.buildActivity(HomePage.class).create().get();
        Activity detail = Robolectric.buildActivity(Activity.class).create().get();
        String homeKey = "Zhuye" + registry.counter;
        registry.register(homeKey, home);
        String detailKey = "Sousuo" + registry.counter;
        registry.register(detailKey, detail);
        assertFalse(detailKey.equals("Sousuo" + registry.counter));

        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        String otherKey = "Sousuo" + registry.counter;
        registry.register(otherKey, other);
        registry.unregister(otherKey);
        registry.unregister(otherKey);

        home.finish();
        assertTrue(home.isFinishing());
        assertTrue(detail.isFinishing());
        assertFalse(other.isFinishing());
    }

    /** Granted, refused, refused for good (to the settings page, request 12345) and back from settings. */
    @Test
    public void permissionOutcomes() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<String> heard = new ArrayList<String>();
        PermissionHelper helper = new PermissionHelper2(activity);
        helper.setOnApplyPermissionListener(new PermissionHelper.PermissionListener() {
            public void onPermissionsGranted() {
                heard.add("granted");
            }

            public void onPermissionsDenied() {
                heard.add("denied");
            }
        });
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertFalse(helper.isAllRequestedPermissionGranted());
        helper.applyPermissions();
        assertEquals(PermissionHelper.REQUEST_PERMISSIONS,
                Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        helper.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSIONS, asked, granted);
        int[] refused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        Shadows.shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], true);
        helper.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSIONS, asked, refused);
        assertEquals("[granted, denied]", heard.toString());

        Shadows.shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], false);
        helper.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSIONS, asked, refused);
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(2, heard.size());

        Shadows.shadowOf(activity).grantPermissions(asked);
        helper.onActivityResult(PermissionHelper.REQUEST_SETTINGS, Activity.RESULT_CANCELED, null);
        assertEquals("[granted, denied, granted]", heard.toString());
    }
}
