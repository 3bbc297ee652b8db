/*
 * Runs the privacy consent dialog and records consent in the "peizhi" preferences under
 * "yinsi_zhengce_ty", a flag that stays true until the user agrees. The dialog is built only while
 * that flag is true. Agreeing with the box ticked stores false and dismisses, and on a Qidong
 * screen it also updates Qidong's flags and opens PrivacyDialog2. Disagreeing closes every
 * activity. The two links in the text are rebuilt as AgreementSpans so that tapping them opens the
 * agreement pages.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.hitomi.aslibrary.ActivityManager;
import com.evlenia.bwe.Qidong;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Zhuye;

/**
 * 隐私政策弹窗
 */
public final class PrivacyDialog {

    /**
     * Returns true while consent is still pending, not after it is given, because the default is
     * true and only the agree button writes false.
     */
    public static boolean isPrivacyAgreed() {
        return PrefsUtil.getBoolean3("peizhi", "yinsi_zhengce_ty", true);
    }

    public Context context;
    RelativeLayout root;
    TextView disagreeButton, agreeButton, contentText;
    CheckBox checkBox;
    Dialog dialog;

    public PrivacyDialog(Context context) {
        // Once consent is given, context stays null and no dialog is built or shown.
        if (PrefsUtil.getBoolean3("peizhi", "yinsi_zhengce_ty", true)) {
            this.context = context;
            this.initDialog();
        }
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.ok_ios_custom_dialog_bk70);
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zhuye_yinsi2, null);
        dialog.setContentView(root, new ViewGroup.LayoutParams(DensityUtil.dp2px(300), DensityUtil.dp2px(480)));

        disagreeButton = (TextView) root.findViewById(R.id.butongyi);
        agreeButton = (TextView) root.findViewById(R.id.tongyi);

        contentText = (TextView) root.findViewById(R.id.yinsi);
        checkBox = (CheckBox) root.findViewById(R.id.yinsi_xz);

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // If context is not an Activity, the cast throws and is logged, so neither finish
                // nor finishAllActivity runs.
                try {
                    ((Activity) context).finish();
                    ActivityManager.getInstance().finishAllActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Agreeing needs the box ticked; otherwise a toast appears and the dialog stays
                // open.
                if (!checkBox.isChecked()) {
                    DensityUtil.showToast(context.getString(R.string.custom_toast));
                } else {

                    // The flag is written before the Qidong cast, so consent is kept even when
                    // that cast fails.
                    PrefsUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);

                    dialog.dismiss();

                    try {

                        // Only a Qidong context gets its flags updated and the PrivacyDialog2
                        // shown; any other context stops here after dismissal.
                        Qidong activity = (Qidong) context;
                        activity.waitingForPrivacy = false;
                        activity.privacyAccepted = true;

                        new PrivacyDialog2(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The href values "yszc" and "yhxy" are not real URLs but the keys that AgreementSpan
        // recognises.
        contentText.setText(Html.fromHtml("更多内容请详见" +
                "<font color=\"#ef3d3d\"><a href=\"yszc\">《隐私政策》</a></font>" +
                "和<font color=\"#ef3d3d\"><a href=\"yhxy\">《用户服务协议》</a></font>，请您认真阅读并充分理解，我们会不断完善技术和安全管理，保护您的个人信息。"
        ));
        // LinkMovementMethod routes taps to the clickable spans, and without it onClick never
        // fires.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(Color.parseColor("#60ef3d3d"));//设置选中的背景

        CharSequence text = contentText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) contentText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every span, including the font colours, so the links' red comes
            // from AgreementSpan.updateDrawState. Each start and end is read from the original
            // Spannable, because the copy no longer holds the URLSpans.
            style.clearSpans();
            for (URLSpan url : urls) {
                AgreementSpan cp = new AgreementSpan(url.getURL().toString(), context);
                style.setSpan(cp, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentText.setText(style);
        }

        // A Zhuye context receives the dialog through enqueueDialog with false. Any other context
        // throws at the cast, so the dialog is shown at once instead.
        try {
            ((Zhuye) context).enqueueDialog(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();


            dialog.show();
            // These run after show() so that neither the back key nor an outside touch can dismiss
            // the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }


}
