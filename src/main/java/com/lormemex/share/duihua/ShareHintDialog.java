/*
 * Builds a 272 dp wide share hint dialog without showing it. Tapping its close view opens a fixed
 * Taobao click link with the session pid appended, and then dismisses the dialog.
 */
package com.lormemex.share.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.trade.TradeNavigator;
import com.evlenia.bwe.R;

public final class ShareHintDialog {

    public Dialog dialog;
    private View root;
    Context context;
    View closeButton;

    public ShareHintDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context, R.style.custom_dialog);
        root = LayoutInflater.from(this.context).inflate(R.layout.lk_hint_dialog_fenxiang, null);
        closeButton = root.findViewById(R.id.lk_hint_close);

        dialog.setContentView(root, new ViewGroup.LayoutParams(DensityUtil.dp2px(272), ViewGroup.LayoutParams.WRAP_CONTENT));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // The UserSession pid is appended unencoded after "pid=". The context is cast to
                // Activity here, so any other context throws and the dismiss below never runs.
                TradeNavigator.openTaobaoUrlDirect((Activity) context, "https://s.click.taobao.com/t?e=m%3D2%26s%3DqKdZ2F9rGBIcQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAh5w36UFNEUCnYIcU1f1mVNAFEHVckI7bwJ15mV%2F6I7leEV%2BM%2BWE6men25NGaver4GfZtqEP54ovALOvC7LQ70yUB7RP8CFvRsZ62EHkJNZybtoUVg4ZhLR8yBgraVrxVBECw7j3%2BpHc25ApH0wsxzM%3D&pid="+ UserSession.getPid());
                dialog.dismiss();
            }
        });
    }



}
