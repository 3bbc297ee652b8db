package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unbinds the WeChat account with an SMS code (what 1); post() sends a caller-built bind request
 * (what 2).
 */
public final class UnbindRequest implements ResultListener {
    UnbindCallback callback;
    String unbindUrl = "";

    public interface UnbindCallback {
        void onUnbindSuccess();

        void onUnbindFailure(String message);

        void onBindSuccess(String message);

        void onBindFailure(String message);
    }

    public UnbindRequest(UnbindCallback callback) {
        this.callback = callback;
        this.unbindUrl = ImageUrlUtil.decryptUrl("") + "/v1/user/unbindWx";
    }

    public final void unbind(String phone, String smsCode) {
        String body = "phone=" + phone + "&msgcode=" + smsCode + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // Signed over the URL plus the unsigned body, with the signature appended to the body.
        body = body + ImageUrlUtil.signQuery(this.unbindUrl + "?" + body);
        String[] keys = {"Content-Type", "token"};
        String[] values = {"application/x-www-form-urlencoded", UserSession.getToken()};
        try {
            post(1, this.unbindUrl, body.getBytes("utf-8"), keys, values, "utf-8", "POST", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset if utf-8 is refused.
            post(1, this.unbindUrl, body.getBytes(), keys, values, "utf-8", "POST", "");
        }
    }

    /**
     * Uses a fixed 10-second timeout, and the reply comes back here, so what must be 1 or 2 to
     * reach any callback.
     */
    public final void post(int what, String url, byte[] body, String[] keys, String[] values, String charset, String method, String extra) {
        new HttpRequest(what, url, body, keys, values, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        boolean ok = false;
        // These defaults cover an unparsable reply; if info has ok but no message, ok keeps the
        // parsed value and the generic text is passed on.
        String message = "访问服务器失败";
        try {
            JSONObject info = new JSONObject(body).getJSONObject("info");
            ok = info.getBoolean("ok");
            message = info.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any what other than 1 or 2 is ignored.
        if (what == 1) {
            if (ok) callback.onUnbindSuccess();
            else callback.onUnbindFailure(message);
        }
        if (what == 2) {
            if (ok) callback.onBindSuccess(message);
            else callback.onBindFailure(message);
        }
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
