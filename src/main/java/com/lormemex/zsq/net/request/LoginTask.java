/*
 * Sends a login request as soon as it is constructed and reports the outcome to a LoginCallback.
 * The constructor builds a form-encoded body of username, password and timestamp, appends a
 * signature, and posts it under key 1. onStringResult reads info.ok from the reply and passes on
 * either the data object as a JSON string or the server's message. Any parse failure or missing
 * field becomes a fixed failure text.
 */
package com.lormemex.zsq.net.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask implements ResultListener {
    LoginCallback callback;
    String url = "";
    String username;

    public interface LoginCallback {
        void onSuccess(String dataJson);

        void onFailure(String message);
    }

    public LoginTask(String phone, String password, LoginCallback callback) {
        this.callback = callback;
        this.username = phone;
        this.url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1//user/login";
        String[] headerNames = {"Content-Type"};
        String[] headerValues = {"application/x-www-form-urlencoded"};
        // Only the password is URL-encoded; phone goes in as given. Field order matters, because
        // the signature is computed over this exact string.
        String signed = "username=" + phone + "&password=" + formEncode(password);
        signed = signed + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // the signature is computed over the full url with the form body as query
        signed = signed + ImageUrlUtil.signQuery(this.url + "?" + signed);
        try {
            // The post happens inside the constructor, so each new LoginTask sends its request
            // once.
            post(this.url, signed.getBytes("utf-8"), headerNames, headerValues, "utf-8", "POST", "");
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // UTF-8 is a charset every Java platform must support, so this fallback to the default
            // charset is not expected to run.
            post(this.url, signed.getBytes(), headerNames, headerValues, "utf-8", "POST", "");
            return;
        }
    }

    private static String formEncode(String value) {
        try {
            // Example: "a b&c" becomes "a+b%26c"; if the charset were rejected, the raw value
            // would be sent.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    private void post(String url, byte[] body, String[] headerNames, String[] headerValues, String method, String header, String text) {
        new HttpRequest(1, url, body, headerNames, headerValues, method, 10000, this, header, true, text);
    }

    @Override
    public final void onBytesResult(byte[] json, String listener, int position) {
    }

    @Override
    public final void onStringResult(String json, String extra, int type) {
        if (type == 1) {
            try {
                JSONObject object = new JSONObject(json);
                // getJSONObject and getBoolean throw for missing or mistyped fields, which ends in
                // the catch and reports failure.
                if (object.getJSONObject("info").getBoolean("ok")) {
                    callback.onSuccess(object.getJSONObject("data").toString());
                    return;
                } else {
                    callback.onFailure(object.getJSONObject("info").getString("message"));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The fixed text means that login failed; it is passed whenever the reply cannot
                // be read.
                callback.onFailure("登录失败");
                return;
            }
        }
    }
}
