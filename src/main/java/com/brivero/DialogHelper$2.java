package com.brivero;

import android.view.View;

/** The left (cancel) button: closes the dialog without confirming. */
final class DialogHelper$2 implements View.OnClickListener {
    final DialogHelper helper;

    DialogHelper$2(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View view) {
        helper.dialog.dismiss();
    }
}
