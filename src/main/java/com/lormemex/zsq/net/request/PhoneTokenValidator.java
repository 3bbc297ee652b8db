package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the phone number behind a carrier one-click-login token. The callback gets
 * the number, or the server's message when it can't be resolved.
 */
public final class PhoneTokenValidator implements ResultListener {
    PhoneCallback callback;

    public interface PhoneCallback {
        void onPhone(String phone);
    }

    public PhoneTokenValidator(String token, PhoneCallback callback) {
        this.callback = callback;
        String url = ImageUrlUtil.decryptUrl("") + "/v1/user/tokenToPhone";
        // The signature covers the URL plus the unsigned form body and is appended to the body, so
        // no field may be added after signing.
        String body = "token=" + token + "&timestamp=" + TimeUtil.currentTimestamp(2);
        body = body + ImageUrlUtil.signQuery(url + "?" + body);
        try {
            // If utf-8 is refused, nothing is sent and the callback is never called.
            new HttpRequest(1, url, body.getBytes("utf-8"), new String[]{"Content-Type"},
                    new String[]{"application/x-www-form-urlencoded"}, "utf-8", 10000, this, "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.getJSONObject("info").getBoolean("ok")) {
                callback.onPhone(json.getJSONObject("data").getString("phone"));
            } else {
                // On ok=false the server's message goes through the same call as a phone number.
                callback.onPhone(json.getJSONObject("info").getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A non-JSON body or any missing field, including an ok reply without data.phone, ends
            // here with the fixed failure text.
            callback.onPhone("访问服务器失败");
        }
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
