/*
 * Pairs a Dialog with a cancelable flag and an optional dismiss callback. A caller can show it
 * with back-key and outside-touch cancelling turned off, and be told when it closes.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogWrapper {

    Dialog dialog;
    boolean cancelable;
    DismissCallback callback;

    public DialogWrapper(Dialog dialog, boolean cancelable) {
        this.dialog = dialog;
        this.cancelable = cancelable;
    }

    public final void show() {
        dialog.show();
        // When cancelable is true, the dialog's own cancel settings are left untouched.
        if (!this.cancelable) {
            dialog.setCanceledOnTouchOutside(this.cancelable);
            dialog.setCancelable(this.cancelable);
        }
    }

    public final void setDismissCallback(final DismissCallback callback) {
        this.callback = callback;
        // This replaces any dismiss listener already set on the dialog, and the callback receives
        // this wrapper rather than the Dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                DialogWrapper.this.callback.onDismissed(DialogWrapper.this);
            }
        });
    }

    public interface DismissCallback {
        void onDismissed(DialogWrapper dialog);
    }


}
