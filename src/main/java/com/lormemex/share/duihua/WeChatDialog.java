/*
 * Shows a card with the team contact ID from UserSession.getTeamWxNumber() and a copy button.
 * Copying dismisses the card and puts the ID on the clipboard. It then builds and styles a
 * PriceFilterDialog confirmation, whose onDefaultSort callback launches the package com.tencent.mm
 * if it is installed. The card is queued on Zhuye when the context is that activity, or shown
 * directly otherwise. Either way it can be cancelled.
 */
package com.lormemex.share.duihua;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.selrorio.keshi.ActionCallback;
import com.selrorio.keshi.PriceFilterDialog;
import com.lormemex.zsq.net.request.UserSession;
import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;
import com.evlenia.bwe.Zhuye;

public final class WeChatDialog {
    Dialog dialog;
    private RelativeLayout root;
    TextView tipsView;
    TextView codeView;
    TextView copyButton;
    View closeButton;
    Context context;
    PriceFilterDialog confirmDialog;

    public WeChatDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog_bk70);
        root = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.popup_mine_teacher, null);
        dialog.setContentView(root, new ViewGroup.LayoutParams(DensityUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));

        tipsView = (TextView) root.findViewById(R.id.tv_tips);
        // Html.fromHtml renders the span inside the font tag in red (#ef3d3d).
        tipsView.setText(Html.fromHtml("我是你的<font color=\"#ef3d3d\"><a >创业导师</a></font>，添加微信好友，您将可以："));
        codeView = (TextView) root.findViewById(R.id.tv_code);
        // The ID is read once here for display. The copy handler reads it again at tap time.
        codeView.setText("微信号:" + UserSession.getTeamWxNumber());
        copyButton = (TextView) root.findViewById(R.id.tv_copy);
        closeButton = (View) root.findViewById(R.id.image_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        this.copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                DensityUtil.copyToClipboard(UserSession.getTeamWxNumber());
                // Takes a title, a message, two button labels, an empty string and a callback.
                // Only onDefaultSort is overridden, and the app launch happens there.
                confirmDialog = new PriceFilterDialog(context, "温馨提示", "微信号已复制，是否跳转到微信", "取消", "确定", "", new ActionCallback() {
                    @Override
                    public void onDefaultSort() {
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed; in that case nothing is launched.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        if (intent != null) {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context
                            // is not an Activity; a launch failure is only logged.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The message padding, background, text style and button colours are applied after
                // construction and before the confirmation is shown.
                confirmDialog.messageView.setPadding(DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
                confirmDialog.rootView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(DensityUtil.dp2px(10), Color.WHITE, Color.WHITE));
                confirmDialog.messageView.setTextColor(Color.BLACK);
                confirmDialog.messageView.setTextSize(16);
                confirmDialog.messageView.setGravity(Gravity.LEFT | 0x77);
                confirmDialog.applyPositiveStyle(Color.parseColor("#DDDDDD"));
                confirmDialog.applyNeutralStyle(Color.parseColor("#DD0071"), Color.parseColor("#AADD0071"));
                confirmDialog.dialog.show();
            }
        });
        // A context that is not Zhuye falls back to showing the card directly. A failure of that
        // show is also caught and logged.
        try {
            Zhuye main = (Zhuye) context;
            main.enqueueDialog(dialog, true);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                dialog.show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Applied on both paths, so an outside touch or the back key closes the card.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }
}
