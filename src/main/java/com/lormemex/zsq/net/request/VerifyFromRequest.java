package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks an invite code; a valid one answers with its owner (avatar, nickname).
 */
public final class VerifyFromRequest implements ResultListener {
    VerifyFromCallback callback;
    String code;

    public interface VerifyFromCallback {
        void onVerified(String code, JSONObject inviter);

        void onError(String message);
    }

    public VerifyFromRequest(String code, VerifyFromCallback callback) {
        this.callback = callback;
        this.code = code;
        // The code goes into the query as given and is covered by the signature.
        String url = ImageUrlUtil.decryptUrl("") + "/v1/user/checkFromCode?from_code=" + code + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // A GET with no body that still sends a form Content-Type header.
        new HttpRequest(1, url + ImageUrlUtil.signQuery(url), null, new String[]{"Content-Type"},
                new String[]{"application/x-www-form-urlencoded"}, "utf-8", 10000, this, "GET", true, "");
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.getJSONObject("info").getBoolean("ok")) {
                // The code passed back is the one that was checked, so replies can be matched to
                // their requests.
                callback.onVerified(code, json.getJSONObject("data"));
            } else {
                callback.onError(json.getJSONObject("info").getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A non-JSON or incomplete reply is reported as an invalid invite code, through the
            // same call as a server refusal.
            callback.onError("邀请码错误");
        }
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
