package com.brivero;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The parts of a title / text / hint dialog with three buttons. BriveRoHelper inflates the layout
 * into these fields and attaches ExtraButtonClick, LeftButtonClick and RightButtonClick to the buttons.
 */
public final class DialogHelper {

    public Context context;
    public ConfirmListener confirmListener;
    /** Set by the caller when it builds the dialog; 0 is the plain confirm dialog. */
    public int type;
    public Dialog dialog;
    public LinearLayout rootView;
    public TextView titleView;
    public TextView contentView;
    public TextView hintView;
    public TextView leftButton;
    public TextView rightButton;
    public TextView extraButton;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public final int dp2px(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Called when the right button confirms the dialog. */
    public interface ConfirmListener {
        void onConfirm();
    }

    /** The extra button: closes the dialog. */
    static final class ExtraButtonClick implements View.OnClickListener {
        final DialogHelper helper;

        ExtraButtonClick(DialogHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void onClick(View view) {
            helper.dialog.dismiss();
        }
    }

    /** The left (cancel) button: closes the dialog without confirming. */
    static final class LeftButtonClick implements View.OnClickListener {
        final DialogHelper helper;

        LeftButtonClick(DialogHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void onClick(View view) {
            helper.dialog.dismiss();
        }
    }

    /** The right button: closes the dialog, then tells the confirm listener. */
    static final class RightButtonClick implements View.OnClickListener {
        final DialogHelper helper;

        RightButtonClick(DialogHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void onClick(View view) {
            helper.dialog.dismiss();
            helper.confirmListener.onConfirm();
        }
    }
}
