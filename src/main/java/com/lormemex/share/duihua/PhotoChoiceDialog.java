/*
 * Shows a small dialog offering camera, album or cancel as soon as it is constructed, and reports
 * the choice to a PhotoChoiceListener. The chosen flag separates the two ways the dialog can
 * close. The camera and album buttons set it before dismissing, so the dismiss listener calls
 * onCancelled only when the dialog closes another way: the cancel button, the back key or an
 * outside touch. Each instance shows once and never resets the flag.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

public final class PhotoChoiceDialog {
    public TextView cameraButton;
    public TextView albumButton;
    public TextView cancelButton;
    Dialog dialog;
    Context context;
    PhotoChoiceListener listener;
    /**
     * Stays true once set. Dismissals after a camera or album pick therefore never report a
     * cancel.
     */
    boolean chosen = false;
    private LinearLayout root;

    public interface PhotoChoiceListener {
        void onCameraSelected();
        void onAlbumSelected();
        /** 取消或返回关闭时调用 */
        void onCancelled();
    }

    public PhotoChoiceDialog(Context context, PhotoChoiceListener listener) {
        this.context = context;
        this.listener = listener;
        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);
        root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ok_duihua_80716, null);
        // The content is fixed at 290dp wide and sized to its content in height.
        dialog.setContentView(root, new ViewGroup.LayoutParams(DensityUtil.dp2px(290), ViewGroup.LayoutParams.WRAP_CONTENT));
        cameraButton = (TextView) root.findViewById(R.id.xiangji);
        albumButton = (TextView) root.findViewById(R.id.xiangce);
        cancelButton = (TextView) root.findViewById(R.id.quxiao);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so the dismiss listener already sees it.
                chosen = true;
                dialog.dismiss();
                listener.onCameraSelected();
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen = true;
                dialog.dismiss();
                listener.onAlbumSelected();
            }
        });
        root.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(6), Color.WHITE, Color.WHITE));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!chosen) {
                    listener.onCancelled();
                }
            }
        });
        // A failed show is logged, and the cancelable settings below are still applied.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A touch outside or the back key closes the dialog, which counts as a cancel and triggers
        // onCancelled.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }
}
