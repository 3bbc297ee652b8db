package com.evlenia.bwe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "loading" dialog: a spinner with an optional prompt under it; back does not close it.
 */
public class LoadingDialog extends Dialog {
    private final TextView promptView;

    public LoadingDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor a touch outside dismisses the dialog, so whoever shows it must also
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        float dp = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, for example a density of 2.0 gives 32 px.
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // 0xCC alpha is 204 of 255, about 80% opaque black.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * dp);
        box.setBackgroundDrawable(background);
        box.addView(new ProgressBar(context));
        promptView = new TextView(context);
        promptView.setTextColor(Color.WHITE);
        promptView.setVisibility(View.GONE);
        box.addView(promptView);
        setContentView(box);
        // An empty GradientDrawable has no fill, so only the rounded box shows and the default
        // dialog frame does not.
        getWindow().setBackgroundDrawable(new GradientDrawable());
    }

    /** The text under the spinner; "" shows the spinner alone. */
    public void setPrompt(String prompt) {
        promptView.setText(prompt);
        // A null prompt throws here, because length() is called on it.
        promptView.setVisibility(prompt.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
