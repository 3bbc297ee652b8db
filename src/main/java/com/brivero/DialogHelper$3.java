package com.brivero;

import android.view.View;

/** The right button: closes the dialog, then tells the confirm listener. */
final class DialogHelper$3 implements View.OnClickListener {
    final DialogHelper helper;

    DialogHelper$3(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View view) {
        helper.dialog.dismiss();
        helper.confirmListener.onConfirm();
    }
}
