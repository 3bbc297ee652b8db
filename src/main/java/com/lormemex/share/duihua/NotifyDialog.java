/*
 * Shows a fixed-width dialog with three buttons and limits how often it appears by storing a
 * timestamp in preferences. Only the button at quxiao calls onConfirm and records the current
 * time; the others just dismiss, one also calling onCancel. showIfDue reads that stored time and
 * skips showing when the last record is too recent; otherwise it hands the dialog to the Zhuye
 * host's queue or shows it directly.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.d.a.DensityUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Zhuye;

public final class NotifyDialog {
    Context context;
    ActionCallback callback;
    int state;
    Dialog dialog;
    private LinearLayout rootView;
    public View cancelView, openView;
    View closeView;

    public NotifyDialog(Context context, ActionCallback callback) {
        this.context = context;
        this.callback = callback;
        this.state = 0;
        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog_bk70);
        rootView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ok_duihua_tongzhi, null);
        // The dialog width is fixed at 290dp converted to pixels, and the height wraps the layout.
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(
                DensityUtil.dip2px(290),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelView = rootView.findViewById(R.id.quxiao);
        openView = rootView.findViewById(R.id.dakai);
        closeView = rootView.findViewById(R.id.guanbi);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onConfirm();
                // This time is what showIfDue compares against, so only this button delays the
                // next appearance.
                PrefsUtil.putString("peizhi", "tongzhishijian", TimeUtil.currentTimestamp(1));
            }
        });

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
    }

    /**
     * Dismissal errors are logged instead of thrown, so this can be called whether or not the
     * dialog is showing.
     */
    public final void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showIfDue() {
        try {
            long now = Long.parseLong(TimeUtil.currentTimestamp(1));
            String lastTime = PrefsUtil.getStringWithDefault("peizhi", "tongzhishijian", "0");
            long timestampMinus2h = now - 7200000L;
            long lastTimestamp = Long.parseLong(lastTime);
            // The dialog is skipped while now minus 7,200,000 is below the stored time; with now
            // 10,000,000, a stored 5,000,000 gives 2,800,000 < 5,000,000 and returns, while a
            // stored 2,000,000 lets it show. The default "0" means a first run always shows.
            if (timestampMinus2h < lastTimestamp) {
                return;
            }
        } catch (NumberFormatException e) {
            // If either value fails to parse, the error is logged and the code falls through to
            // showing the dialog.
            e.printStackTrace();
        }

        // A context that is not a Zhuye fails the cast, and the dialog is then shown at once
        // instead of being queued.
        try {
            ((Zhuye) context).enqueueDialog(dialog, true);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                dialog.show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }
}
