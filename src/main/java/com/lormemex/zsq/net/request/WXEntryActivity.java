package com.lormemex.zsq.net.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Opened by WeChat (through the manifest's alias com.evlenia.bwe.wxapi.WXEntryActivity) with the
 * answer to a login or share; passes it to fanhuiHandler: what = error code, obj = auth code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static and replaced by each login, so only the latest caller's handler gets the result. When
     * it is null, the result is dropped and the activity still closes.
     */
    public static Handler fanhuiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest callback when WeChat reopens this activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Closes at once when there is no api or it does not take the intent, since no callback
        // would arrive to close it.
        if (WxApiHolder.api == null || !WxApiHolder.api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (fanhuiHandler != null) {
            // The obj is the auth code only for a login answer and null for a share, so the
            // handler can tell them apart.
            fanhuiHandler.obtainMessage(resp.errCode, resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null).sendToTarget();
        }
        finish();
    }
}
