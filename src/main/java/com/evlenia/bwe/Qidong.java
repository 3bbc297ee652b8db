package com.evlenia.bwe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormemex.share.duihua.PrivacyDialog;
import com.lormemex.zsqdlb.util.PrefsUtil;

/**
 * The launcher (启动): a full-screen picture; on the first start the privacy dialog, then the
 * permission notice (PrivacyDialog2) over it; then the guide on the first run, else the home page.
 */
public class Qidong extends Activity {
    /** True while the privacy dialog waits; PrivacyDialog clears it and sets privacyAccepted on agreement. */
    public boolean waitingForPrivacy;
    public boolean privacyAccepted;
    /** Set by PrivacyDialog2; the permission results are forwarded to it. */
    public PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extends Activity rather than okActivity, so the launcher neither checks the clipboard
        // nor takes the switcher's swipe.
        super.onCreate(savedInstanceState);
        ImageView inv = new ImageView(this);
        // FIT_XY stretches the picture to the screen regardless of its aspect ratio.
        inv.setScaleType(ImageView.ScaleType.FIT_XY);
        inv.setImageResource(R.drawable.app_qpzhu);
        setContentView(inv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // isPrivacyAgreed() is true until the user has agreed.
        waitingForPrivacy = PrivacyDialog.isPrivacyAgreed();
        if (waitingForPrivacy) {
            // On this path onCreate never calls continueStartup, so the start waits on the dialog.
            new PrivacyDialog(this);
        } else {
            continueStartup();
        }
    }

    /** The guide while shouciyindao is still 0, else the home page; the launcher then closes. */
    public void continueStartup() {
        // Any value other than 0 goes to the home page.
        if (PrefsUtil.getInt3("peizhi", "shouciyindao") == 0) {
            startActivity(new Intent(this, Yindaotu.class));
        } else {
            startActivity(new Intent(this, Zhuye.class));
        }
        // The launcher finishes, so back from the next page does not return to it.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays null until PrivacyDialog2 sets it, and until then only super sees the results.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Granted or refused, the start goes on: the permissions only delay it. */
    public static class QidongPermissioncall implements PermissionHelper.PermissionListener {
        private final Qidong qidong;

        public QidongPermissioncall(Qidong qidong) {
            this.qidong = qidong;
        }

        @Override
        public void onPermissionsGranted() {
            // Both outcomes call continueStartup, so a refusal never blocks the start.
            qidong.continueStartup();
        }

        @Override
        public void onPermissionsDenied() {
            qidong.continueStartup();
        }
    }
}
