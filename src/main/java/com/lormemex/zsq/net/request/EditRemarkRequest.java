package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditRemarkRequest implements ResultListener {
    String remarkUrl = "";
    public String editUrl = "";
    RemarkCallback callback;

    public EditRemarkRequest(RemarkCallback callback) {
        this.editUrl = ImageUrlUtil.decryptUrl("") + "/v1/user/edit";
        this.remarkUrl = ImageUrlUtil.decryptUrl("") + "/v1/app/im/editRemark";
        this.callback = callback;
    }

    public final void postEdit(String content) {
        String[] headerKeys = new String[]{"Content-Type", "token"};
        String[] headerValues = new String[]{"application/json", UserSession.getToken()};
        String requestUrl = this.editUrl + "?&timestamp=" + TimeUtil.currentTimestamp(2);
        requestUrl = requestUrl + ImageUrlUtil.signQuery(requestUrl);
        try {
            send(requestUrl, content.getBytes("utf-8"), headerKeys, headerValues, "utf-8", "POST");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            send(requestUrl, content.getBytes(), headerKeys, headerValues, "utf-8", "POST");
        }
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
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onError("访问服务器失败");
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] response, String extraData, int requestId) {
    }

    public interface RemarkCallback {
        void onSuccess();

        void onError(String error);
    }
}
