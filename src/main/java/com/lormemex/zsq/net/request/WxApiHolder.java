package com.lormemex.zsq.net.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API registered under the app's WeChat id (hidden like the server addresses),
 * and a handler that tells the user how a share ended (WXEntryActivity sends it the result).
 */
public final class WxApiHolder {
    /**
     * Static and replaced on every init, so WXEntryActivity uses whichever api was registered
     * last.
     */
    public static IWXAPI api;
    public int thumbSize = 150;
    public Handler resultHandler;

    public final void init(final Activity activity) {
        String appId = ImageUrlUtil.decryptUrl("");
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread with one; the toasts need the UI thread.
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String text = msg.what == BaseResp.ErrCode.ERR_OK ? "分享成功"
                        : msg.what == BaseResp.ErrCode.ERR_USER_CANCEL ? "分享已取消" : "分享失败";
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        };
    }

    public static String buildTransaction(String type) {
        // The result is the type followed by the current millisecond count. Two calls with the
        // same type in the same millisecond give equal strings.
        return type + System.currentTimeMillis();
    }
}
