/*
 * Builds a 300 dp wide two-button dialog from a layout but does not show it. Its title, content,
 * extra views and confirm button are public fields, so callers fill them and then call
 * dialog.show() themselves. Confirm calls the listener's onAction and then dismisses, while cancel
 * only dismisses.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 确认弹窗
 */
public final class ConfirmDialog {

    private Context context;
    private LinearLayout root;
    public Dialog dialog;

    public TextView titleView, contentView;
    public View turnView, bgView;
    ImageView bgImage1, bgImage2;
    TextView cancelButton;
    public TextView confirmButton;
    public List<Map<String, String>> items;
    public int selected;
    ActionListener listener;

    public ConfirmDialog(Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList<>();

        // The layout is inflated with a null parent, so the layout params given to setContentView
        // below decide its size.
        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog2);
        root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ok_yx_gm_duihua_bai2, null);

        titleView = (TextView) root.findViewById(R.id.biaoti);
        contentView = (TextView) root.findViewById(R.id.text);

        turnView = root.findViewById(R.id.zhuanwei);
        bgView = root.findViewById(R.id.bj);

        bgImage1 = (ImageView) root.findViewById(R.id.bj1);
        bgImage2 = (ImageView) root.findViewById(R.id.bj2);

        confirmButton = (TextView) root.findViewById(R.id.an1);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener runs before dismiss, so the dialog is still open while it runs, and
                // if it throws, dismiss is never reached.
                ConfirmDialog.this.listener.onAction();
                dialog.dismiss();
            }
        });

        cancelButton = (TextView) root.findViewById(R.id.an2);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Cancel does not call the listener, so the caller sees nothing beyond the dialog
                // closing.
                dialog.dismiss();
            }
        });


        // 设置Dialog
        root.setOrientation(LinearLayout.VERTICAL);
        // The width is 300 dp converted to pixels by DensityUtil, and the height wraps the
        // content.
        dialog.setContentView(root, new LinearLayout.LayoutParams(DensityUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));


    }


}
