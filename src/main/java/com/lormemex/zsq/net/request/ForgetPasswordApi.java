package com.lormemex.zsq.net.request;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

public final class ForgetPasswordApi implements ResultListener {
    ForgetPasswordCallback callback;
    String phone;
    String url;

    public interface ForgetPasswordCallback {
        void onSuccess(String data);

        void onFailure(String error);
    }

    public ForgetPasswordApi(String phone, String msgcode, String password, ForgetPasswordCallback resultListener) {
        url = "";
        callback = resultListener;
        this.phone = phone;
        url = ImageUrlUtil.decryptUrl("") + "/v1/user/forgetPwd";
        String[] keys = new String[]{"Content-Type"};
        String[] vals = new String[]{"application/json"};
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("msgcode", msgcode);
            json.put("new_password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postStr = url + "?&timestamp=" + TimeUtil.currentTimestamp(2);
        postStr = postStr + ImageUrlUtil.signQuery(postStr);
        try {
            sendRequest(postStr, json.toString().getBytes("utf-8"), keys, vals, "utf-8", "POST", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendRequest(postStr, json.toString().getBytes(), keys, vals, "utf-8", "POST", "");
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
                    callback.onSuccess(json.getJSONObject("info").getString("message"));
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
