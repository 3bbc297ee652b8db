package com.lormemex.zsq.net.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat login: asks WeChat for an auth code; WXEntryActivity hands the answer back. onCode gets
 * WeChat's error code, or -99 when WeChat is not installed.
 */
public final class WxLoginHelper {
    Activity activity;
    WxLoginCallback callback;

    public interface WxLoginCallback {
        void onResult(String code);

        void onCode(int err);
    }

    public WxLoginHelper(Activity activity, WxLoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final void login() {
        // Every login registers a fresh api and replaces WxApiHolder.api. The new holder's
        // resultHandler is not used here.
        new WxApiHolder().init(activity);
        if (!WxApiHolder.api.isWXAppInstalled()) {
            callback.onCode(-99);
            return;
        }
        // Replaces any earlier login's handler. Only error 0 with a non-null code counts as
        // success; every other answer goes to onCode.
        WXEntryActivity.fanhuiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && msg.obj != null) callback.onResult((String) msg.obj);
                else callback.onCode(msg.what);
            }
        };
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is "login" followed by the current millisecond count.
        req.state = WxApiHolder.buildTransaction("login");
        WxApiHolder.api.sendReq(req);
    }
}
