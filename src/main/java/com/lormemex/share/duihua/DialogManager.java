/*
 * Wraps a single ConfirmDialog2 and lets callers set its title, message and two buttons before
 * showing it. show(int, ActionCallback) dismisses any previous wrapped dialog and creates the new
 * one. Every other method returns silently while no dialog exists, so that call must come first.
 * The button setters keep the divider consistent with which buttons currently have text. show()
 * displays the dialog as non-cancelable.
 */
package com.lormemex.share.duihua;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public final class DialogManager {

    Context context;
    public ConfirmDialog2 wrappedDialog;

    public DialogManager(Context context) {
        this.context = context;
    }

    /**
     * The state value and callback go straight to the ConfirmDialog2 constructor. An error while
     * dismissing the old dialog is logged, so the replacement still happens.
     */
    public final void show(int duihuakuangZhuangtai, final ActionCallback actionCallbackListener) {
        if (wrappedDialog != null) {
            try {
                wrappedDialog.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        wrappedDialog = new ConfirmDialog2(context, actionCallbackListener, duihuakuangZhuangtai);
    }

    /**
     * Lets the content scroll area take the height of its text. The cast expects LinearLayout
     * params; any failure is logged and the layout is left unchanged.
     */
    public final void wrapContentHeight() {
        if (wrappedDialog == null) {
            return;
        }
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wrappedDialog.contentScroll.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wrappedDialog.contentScroll.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setTitle(String text) {
        if (wrappedDialog == null) {
            return;
        }
        wrappedDialog.titleView.setText(text);
        wrappedDialog.titleView.setTextSize(18.0F);
        wrappedDialog.titleView.setTextColor(Color.BLACK);
    }

    public final void setMessage(String mingxi) {
        if (wrappedDialog == null) {
            return;
        }
        wrappedDialog.contentTextView.setText(mingxi);
        wrappedDialog.contentTextView.setTextSize(16.0F);
        wrappedDialog.contentTextView.setTextColor(Color.BLACK);
    }

    /**
     * The primary tag drives cancelButton. str must be non-null because its length is read. An
     * empty string hides both the button and the divider. The divider appears only when the other
     * button also has text: setPrimaryTag("Cancel", c) while the confirm text is empty leaves it
     * gone, and a later setSecondaryTag("OK", c) shows it.
     */
    public final void setPrimaryTag(String str, int color) {
        if (wrappedDialog == null) {
            return;
        }
        if (str.length() > 0) {
            wrappedDialog.cancelButton.setVisibility(View.VISIBLE);
            wrappedDialog.cancelButton.setText(str);
            wrappedDialog.cancelButton.setTextSize(14.0F);
            wrappedDialog.cancelButton.setTextColor(color);
            if (wrappedDialog.confirmButton.getText().toString().length() == 0) {
                wrappedDialog.dividerView.setVisibility(View.GONE);
            } else {
                wrappedDialog.dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            wrappedDialog.cancelButton.setVisibility(View.GONE);
            wrappedDialog.dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setPrimaryTag for confirmButton: text on both buttons shows the divider, and an
     * empty string hides this button and the divider.
     */
    public final void setSecondaryTag(String str, int color) {
        if (wrappedDialog == null) {
            return;
        }
        if (str.length() > 0) {
            wrappedDialog.confirmButton.setVisibility(View.VISIBLE);
            wrappedDialog.confirmButton.setText(str);
            wrappedDialog.confirmButton.setTextSize(14.0F);
            wrappedDialog.confirmButton.setTextColor(color);
            if (wrappedDialog.cancelButton.getText().toString().length() == 0) {
                wrappedDialog.dividerView.setVisibility(View.GONE);
            } else {
                wrappedDialog.dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            wrappedDialog.confirmButton.setVisibility(View.GONE);
            wrappedDialog.dividerView.setVisibility(View.GONE);
        }
    }

    public final void show() {
        if (wrappedDialog == null) {
            return;
        }
        try {
            wrappedDialog.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if show() threw. It blocks closing by outside touch and by the back key, so
        // only the dialog's buttons can close it.
        wrappedDialog.dialog.setCanceledOnTouchOutside(false);
        wrappedDialog.dialog.setCancelable(false);
    }
}
