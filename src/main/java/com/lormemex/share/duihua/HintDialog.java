/*
 * Builds a 272 dp wide hint dialog whose close view dismisses it. The constructor does not show
 * it, so callers call show() on the public dialog field.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;

public final class HintDialog {

    public Dialog dialog;
    private View root;
    private Context context;

    View closeButton;

    public HintDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context, R.style.custom_dialog);
        root = LayoutInflater.from(this.context).inflate(R.layout.lk_hint_dialog, null);
        closeButton = root.findViewById(R.id.lk_hint_close);

        // Only the width is fixed, and the height wraps the layout's content.
        dialog.setContentView(root, new ViewGroup.LayoutParams(DensityUtil.dp2px(272), ViewGroup.LayoutParams.WRAP_CONTENT));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



}
