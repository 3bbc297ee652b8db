/*
 * Shows a fixed-size privacy consent dialog with a single agree button. The constructor hands it
 * to the Zhuye queue with false when the context is Zhuye; otherwise it shows the dialog directly.
 * Agreeing dismisses it and, when the context is a Qidong activity, sets up a PermissionHelper.
 * Startup then either continues or waits on a permission request.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.evlenia.bwe.PermissionHelper;
import com.evlenia.bwe.Qidong;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Zhuye;

public final class PrivacyDialog2 {
    public Context context;
    Dialog dialog;
    TextView agreeButton;
    RelativeLayout root;

    public PrivacyDialog2(Context context) {
        this.context = context;
        this.dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog_bk70);
        root = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.zhuye_yinsi3, null);
        dialog.setContentView(root, new ViewGroup.LayoutParams(DensityUtil.dp2px(300), DensityUtil.dp2px(380)));
        this.agreeButton = (TextView) root.findViewById(R.id.tongyi);
        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The cast expects a Qidong context. Any other context throws here, the error
                    // is logged, and the tap only dismisses the dialog.
                    final Qidong qidong = (Qidong) context;
                    qidong.permissionHelper = new PermissionHelper(qidong);
                    qidong.permissionHelper.setOnApplyPermissionListener(new Qidong.QidongPermissioncall(qidong));
                    // Below API 23, permissions are granted at install time, so startup continues
                    // at once. From 23 on, startup continues only if all requested permissions are
                    // already granted. Otherwise applyPermissions runs with the
                    // QidongPermissioncall listener already attached.
                    if (Build.VERSION.SDK_INT < 23) {
                        qidong.continueStartup();
                    } else if (qidong.permissionHelper.isAllRequestedPermissionGranted()) {
                        qidong.continueStartup();
                    } else {
                        qidong.permissionHelper.applyPermissions();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            Zhuye main = (Zhuye) context;
            main.enqueueDialog(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
            // On the fallback path the dialog cannot be cancelled, so only the agree button closes
            // it.
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }
}
