package com.lormemex.zsq.net.request;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

public final class SmsLoginApi implements ResultListener {
    LoginCallback callback;
    String phone;
    String url;

    public interface LoginCallback {
        void onSuccess(String data);

        void onFailure(String error);
    }

    public SmsLoginApi(String phone, String smsCode, LoginCallback loginCallback) {
        url = "";
        callback = loginCallback;
        this.phone = phone;
        url = ImageUrlUtil.decryptUrl("") + "/v1//user/msgLogin";
        String[] keys = new String[]{"Content-Type"};
        String[] vals = new String[]{"application/x-www-form-urlencoded"};
        String postStr = "phone=" + phone + "&msgcode=" + smsCode + "&timestamp=" + TimeUtil.currentTimestamp(2);
        postStr = postStr + ImageUrlUtil.signQuery(url + "?" + postStr);
        try {
            sendRequest(url, postStr.getBytes("utf-8"), keys, vals, "utf-8", "POST", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendRequest(url, postStr.getBytes(), keys, vals, "utf-8", "POST", "");
        }
    }

    private void sendRequest(String url, byte[] body, String[] reqkey, String[] reqvalue, String encode, String method, String errorCallback) {
        new HttpRequest(1, url, body, reqkey, reqvalue, encode, 10000, this, method, true, errorCallback);
    }

    @Override
    public final void onStringResult(String resultStr, String encode, int what) {
        if (what == 1) {
            try {
                JSONObject json = new JSONObject(resultStr);
                if (json.getJSONObject("info").getBoolean("ok")) {
                    callback.onSuccess(json.getJSONObject("data").toString());
                } else {
                    callback.onFailure(json.getJSONObject("info").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure("登录失败");
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] resultBytes, String encode, int what) {
    }
}
