package com.brivero;

import android.view.View;

/** The extra button: closes the dialog. */
final class DialogHelper$1 implements View.OnClickListener {
    final DialogHelper helper;

    DialogHelper$1(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View view) {
        helper.dialog.dismiss();
    }
}
