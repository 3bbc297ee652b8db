/*
 * Sends a registration request as soon as it is constructed and reports the outcome to a
 * RegisterCallback. The constructor URL-encodes phone, SMS code, referral code and password, adds
 * a timestamp, appends a signature computed over the URL plus that body, and posts it under key 1.
 * onStringResult reads info.ok and passes on either the data object as a JSON string or the
 * server's message. Replies that cannot be read become a fixed failure text.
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

public final class RegisterTask implements ResultListener {
    RegisterCallback callback;
    String phone;
    String url = "";

    public interface RegisterCallback {
        void onSuccess(String dataJson);

        void onFailure(String message);
    }

    public RegisterTask(String phone, String referralCode, String password, String code, RegisterCallback callback) {
        this.callback = callback;
        this.phone = phone;
        this.url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1//user/regist";
        String[] headerNames = {"Content-Type"};
        String[] headerValues = {"application/x-www-form-urlencoded"};
        // Every field is encoded, and the order phone, msgcode, from_code, password, timestamp
        // must stay as it is, since the signature covers this exact string.
        String signed = ("phone=" + encode(phone) + "&msgcode=" + encode(code) + "&from_code=" + encode(referralCode) + "&password=" + encode(password)) + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // the signature is computed over the full url with the form body as query
        signed = signed + ImageUrlUtil.signQuery(this.url + "?" + signed);
        try {
            // The post happens inside the constructor, so each RegisterTask built this way sends
            // its request once.
            post(this.url, signed.getBytes("utf-8"), headerNames, headerValues, "utf-8", "POST", "");
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            post(this.url, signed.getBytes(), headerNames, headerValues, "utf-8", "POST", "");
            return;
        }
    }

    private static String encode(String value) {
        // String.valueOf turns null into the text null, so a missing referral code is sent as
        // from_code=null instead of throwing.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Unlike the LoginTask helper, this prints nothing before falling back to the
            // unencoded text.
            return text;
        }
    }

    /** Only reads a registration's reply, for RegisterRequest, which sends its own. */
    RegisterTask(RegisterCallback callback) {
        // phone stays null and url stays empty, since no request is built here.
        this.callback = callback;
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
                // The fixed text means that registration failed; it is passed whenever the reply
                // cannot be read.
                callback.onFailure("注册失败");
                return;
            }
        }
    }
}
