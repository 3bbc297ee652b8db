package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class AskRequest implements ResultListener {
    AskCallback callback;
    public String askUrl = "";

    public AskRequest(AskCallback callback) {
        this.askUrl = ImageUrlUtil.decryptUrl("") + "/v1/app/cacheAsk/ask";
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
                    String message = responseJson.getJSONObject("info").getString("message");
                    this.callback.onSuccess(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onError("访问服务器失败");
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] response, String extraData, int requestId) {
    }

    public interface AskCallback {
        void onSuccess(String msg);

        void onError(String error);
    }
}
