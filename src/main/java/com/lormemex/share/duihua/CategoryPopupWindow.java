/*
 * Builds and shows a full-screen dialog that slides a panel of tappable category labels down from
 * the top while fading in a mask behind it. All setup happens in the constructor, which ends by
 * showing the dialog, so creating an instance is enough to display it. Each label stores its index
 * as its tag, and the shared itemClickListener passes that index to the OnCategoryPickListener.
 * Every close path in this class (back key, tap on the background, label pick) runs through
 * dismissWithAnimation, which plays the exit animations and dismisses the dialog once they finish.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.R;
import com.evlenia.bwe.StatusBarHelper;

public final class CategoryPopupWindow {
    Context context;
    OnCategoryPickListener listener;
    String[] options;
    TranslateAnimation slideInAnim, slideOutAnim;
    AlphaAnimation fadeInAnim, fadeOutAnim;
    public Dialog dialog;
    private LinearLayout rootView;
    View topView, maskView, contentView;
    BGAFlowLayout flowLayout;

    /**
     * Receives the position in the items array of the label that was tapped.
     */
    public interface OnCategoryPickListener {
        void onItemSelected(int index);
    }

    /**
     * The context must be an Activity because it is cast for the status-bar setup; selectedIndex
     * outside 0..items.length-1 simply highlights no label, and an empty items array leaves the
     * panel empty.
     */
    public CategoryPopupWindow(Context context, String[] items, String[] options,
                               int selectedIndex, int topSpacingPx, OnCategoryPickListener listener) {
        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context, R.style.J_DIalog_Style_Dim_disable);
        this.options = options;
        StatusBarHelper.setupDialog((Activity) context, dialog, "shouwang");

        rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.duihua_activitu_tuihua, null);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The content and the window attributes are both set to MATCH_PARENT so the mask covers
        // the whole screen rather than a centred dialog box.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        topView = rootView.findViewById(R.id.ding);
        maskView = rootView.findViewById(R.id.bingjing);
        contentView = rootView.findViewById(R.id.neirong);
        flowLayout = (BGAFlowLayout) rootView.findViewById(R.id.flowlayout);
        // Passing 0 as the first radius and 15dp as the second gives the panel its particular
        // corner shape; these two values are handed to the same factory that the labels use with
        // equal radii.
        flowLayout.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                0, BGAFlowLayout.dpToPx(context, 15.0F), Color.parseColor("#FFFFFF")));

        // Position top transparent area
        try {
            int[] location = new int[2];
            topView.getLocationInWindow(location);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) topView.getLayoutParams();
            // The spacer height is the requested offset minus the spacer's current y in the
            // window, so the panel starts at topSpacingPx; for example, 300 requested with the
            // spacer at y 0 gives a height of 300. If the layout params are not LinearLayout
            // params or the lookup fails, the error is logged and the layout's own height is kept.
            lp2.height = topSpacingPx - location[1];
            topView.setLayoutParams(lp2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Build labels
        for (int i = 0; i < items.length; i++) {
            TextView tv;
            // Only the label at selectedIndex gets red text on a pale background; all others get
            // black text on light grey, with the same padding, radius and single-line ellipsizing.
            if (selectedIndex == i) {
                String label = items[i];
                int verticalPadding = BGAFlowLayout.dpToPx(this.context, 3.0F);
                int horizontalPadding = BGAFlowLayout.dpToPx(this.context, 8.0F);
                int cornerRadius = BGAFlowLayout.dpToPx(this.context, 12.0F);
                tv = new TextView(this.context);
                tv.setTextColor(Color.parseColor("#F72615"));
                tv.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                        cornerRadius, cornerRadius, Color.parseColor("#FDECEA")));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                tv.setTextSize(16.0F);
                tv.setText(label);
            } else {
                String label = items[i];
                int verticalPadding = BGAFlowLayout.dpToPx(this.context, 3.0F);
                int horizontalPadding = BGAFlowLayout.dpToPx(this.context, 8.0F);
                int cornerRadius = BGAFlowLayout.dpToPx(this.context, 12.0F);
                tv = new TextView(this.context);
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setBackgroundDrawable(DrawableFactory.createRadiiSelector(
                        cornerRadius, cornerRadius, Color.parseColor("#eeeeee")));
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                tv.setTextSize(16.0F);
                tv.setText(label);
            }
            // The tag holds the boxed index that itemClickListener casts back to int.
            tv.setTag(i);
            tv.setOnClickListener(itemClickListener);
            ViewGroup.MarginLayoutParams lp3 = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            flowLayout.addView(tv, lp3);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed here and closes with the exit animation; other keys return
                // false so they are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissWithAnimation();
                    return true;
                }
                return false;
            }
        });

        // Create animations
        slideInAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // All four animations last 450 ms, the same delay dismissWithAnimation waits before
        // dismissing.
        slideInAnim.setDuration(450);

        slideOutAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
        slideOutAnim.setDuration(450);

        fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(450);
        fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(450);

        // Start enter animations
        flowLayout.startAnimation(slideInAnim);
        maskView.startAnimation(fadeInAnim);

        dialog.show();
        // Taps on the labels are handled by the labels themselves; this catches taps on the rest
        // of the screen and treats them as closing the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        // System cancel handling is turned off, so closing goes through the key listener and click
        // listeners above, or through an outside call to dismissWithAnimation.
        dialog.setCancelable(false);
    }

    /**
     * As an instance field initializer this runs before the constructor body, so it is already set
     * when the constructor attaches it to the labels.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The listener is told about the pick before the popup starts closing; if the call
                // throws (including when no listener was given), the error is logged and the popup
                // stays open.
                listener.onItemSelected((int) view.getTag());
                dismissWithAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final void dismissWithAnimation() {
        flowLayout.startAnimation(slideOutAnim);
        maskView.startAnimation(fadeOutAnim);
        // The Handler binds to the looper of the calling thread, so this must be called on a
        // thread that has one, normally the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
            }
        };
        // Waiting 450 ms lets the slide-out and fade-out finish before the window disappears;
        // dismissing at once would cut them off.
        handler.sendEmptyMessageDelayed(0, 450);
    }
}
