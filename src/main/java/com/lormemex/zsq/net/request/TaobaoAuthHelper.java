package com.lormemex.zsq.net.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lormemex.zsq.trade.TaobaoCookieSync;

/**
 * Shown when the server answers code 122: the goods need a Taobao authorisation. It asks, then
 * opens the Taobao login and keeps its cookies.
 */
public final class TaobaoAuthHelper {

    /**
     * Constructing this shows the dialog at once, so context must be able to host a dialog.
     */
    public TaobaoAuthHelper(final Context context) {
        new AlertDialog.Builder(context).setTitle("淘宝授权").setMessage("查看该商品需要先授权淘宝账号")
                .setNegativeButton("取消", null)
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button opens the Taobao login; Cancel just closes the
                        // dialog.
                        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                            @Override
                            public void onSuccess(int code, String userId, String nick) {
                                // Constructing TaobaoCookieSync is the step that keeps the new
                                // login's cookies; the instance itself is not kept.
                                new TaobaoCookieSync();
                                Toast.makeText(context, "授权成功", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                Toast.makeText(context, "授权失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }).show();
    }
}
