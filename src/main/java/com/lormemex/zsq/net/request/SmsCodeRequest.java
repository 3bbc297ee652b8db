package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsCodeRequest implements ResultListener {
    String phone;
    SmsCallback callback;
    int mode;

    public SmsCodeRequest(int mode, String phone, SmsCallback callback) {
        this.callback = callback;
        this.phone = phone;
        this.mode = mode;
        String[] headerKeys = new String[]{"Content-Type"};
        String[] headerValues = new String[]{"application/x-www-form-urlencoded"};
        String requestUrl;

        switch (this.mode) {
            case 0:
                requestUrl = ImageUrlUtil.decryptUrl("") + "/v1//getsms?phone=" + phone + "&mode=reg&timestamp=" + TimeUtil.currentTimestamp(2);
                requestUrl = requestUrl + ImageUrlUtil.signQuery(requestUrl);
                send(requestUrl, headerKeys, headerValues, "utf-8", "GET", "");
                break;

            case 1:
                requestUrl = ImageUrlUtil.decryptUrl("") + "/v1//getsms?phone=" + phone + "&mode=login&timestamp=" + TimeUtil.currentTimestamp(2);
                requestUrl = requestUrl + ImageUrlUtil.signQuery(requestUrl);
                send(requestUrl, headerKeys, headerValues, "utf-8", "GET", "");
                break;

            case 2:
                requestUrl = ImageUrlUtil.decryptUrl("") + "/v1//getsms?phone=" + phone + "&mode=bindtel&timestamp=" + TimeUtil.currentTimestamp(2);
                requestUrl = requestUrl + ImageUrlUtil.signQuery(requestUrl);
                send(requestUrl, headerKeys, headerValues, "utf-8", "GET", "");
                break;

            case 3:
                requestUrl = ImageUrlUtil.decryptUrl("") + "/v1//getsms?phone=" + phone + "&timestamp=" + TimeUtil.currentTimestamp(2);
                requestUrl = requestUrl + ImageUrlUtil.signQuery(requestUrl);
                send(requestUrl, headerKeys, headerValues, "utf-8", "GET", "");
                break;
        }
    }

    private void send(String requestUrl, String[] headerKeys, String[] headerValues, String charset, String method, String extra) {
        new HttpRequest(1, requestUrl, null, headerKeys, headerValues, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String response, String extraData, int requestId) {
        if (requestId == 1) {
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getJSONObject("info").getBoolean("ok")) {
                    if (this.mode == 2) {
                        PrefsUtil.putString("zhucepeizhi", "shouji" + this.phone, extraData);
                        this.callback.onSuccess(this.phone, response);
                    } else {
                        this.callback.onSuccess(this.phone, responseJson.getJSONObject("info").getString("message"));
                    }
                } else {
                    String message = responseJson.getJSONObject("info").getString("message");
                    // Resend throttled: treat the earlier code as still valid
                    if (message.startsWith("两次发送时间不能小于60")) {
                        if (this.mode == 2) {
                            this.callback.onSuccess(this.phone, PrefsUtil.getStringWithDefault("zhucepeizhi", "shouji" + this.phone, response));
                        } else {
                            this.callback.onSuccess(this.phone, "已经成功发送验证码10分钟内有效");
                        }
                    } else {
                        this.callback.onError(responseJson.getJSONObject("info").getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onError("发送错误");
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] response, String extraData, int requestId) {
    }

    public interface SmsCallback {
        void onSuccess(String phone, String code);

        void onError(String error);
    }
}
