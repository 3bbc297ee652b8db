package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserChangeRequest implements ResultListener {
    public ChangeCallback callback;
    public String changeUrl = "";

    public UserChangeRequest(ChangeCallback callback) {
        this.changeUrl = ImageUrlUtil.decryptUrl("") + "/v1/user/change";
        this.callback = callback;
    }

    public final void send(String requestUrl, byte[] postData, String[] headerKeys, String[] headerValues, String charset, String method) {
        new HttpRequest(2, requestUrl, postData, headerKeys, headerValues, charset, 10000, this, method, true);
    }

    @Override
    public final void onStringResult(String response, String extraData, int requestId) {
        if (requestId == 2) {
            try {
                JSONObject responseJson = new JSONObject(response);
                if (!responseJson.getJSONObject("info").getBoolean("ok")) {
                    this.callback.onError(responseJson.getJSONObject("info").getString("message"));
                } else {
                    this.callback.onSuccess();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                this.callback.onError("访问服务器失败");
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] response, String extraData, int requestId) {
    }

    public interface ChangeCallback {
        void onSuccess();

        void onError(String error);
    }
}
