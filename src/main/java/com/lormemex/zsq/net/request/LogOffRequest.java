package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogOffRequest implements ResultListener {
    LogOffCallback callback;

    public LogOffRequest(String msgcode, LogOffCallback callback) {
        this.callback = callback;
        String[] headerKeys = new String[]{"token", "Content-Type"};
        String[] headerValues = new String[]{UserSession.getToken(), "application/json"};
        String requestUrl = ImageUrlUtil.decryptUrl("") + "/v1/user/logOff?timestamp=" + TimeUtil.currentTimestamp(2);
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("msgcode", msgcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postData = postJson.toString();
        String fullUrl = requestUrl;
        fullUrl = fullUrl + ImageUrlUtil.signQuery(fullUrl);

        new HttpRequest(fullUrl, postData.getBytes(), headerKeys, headerValues, "utf-8", this, "POST", "");
    }

    @Override
    public final void onStringResult(String response, String extraData, int requestId) {
        if (requestId == 1) {
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getJSONObject("info").getBoolean("ok")) {
                    responseJson.getInt("code");
                }
                String message = responseJson.getJSONObject("info").getString("message");
                responseJson.getInt("code");
                this.callback.onResult(message);
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onResult("发送错误");
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] response, String extraData, int requestId) {
    }

    public interface LogOffCallback {
        void onResult(String message);
    }
}
