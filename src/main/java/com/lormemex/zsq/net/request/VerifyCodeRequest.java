package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.UnsupportedEncodingException;

public final class VerifyCodeRequest implements ResultListener {
    VerifyCallback callback;
    String verifyUrl = "";

    public VerifyCodeRequest(String verifyId, VerifyCallback callback) {
        this.callback = callback;
        this.verifyUrl = ImageUrlUtil.decryptUrl("") + ImageUrlUtil.decryptUrl("");

        String[] headerKeys = new String[]{"Content-Type"};
        String[] headerValues = new String[]{"application/x-www-form-urlencoded"};
        String postParams = "code=" + verifyId + "&timestamp=" + TimeUtil.currentTimestamp(2);
        postParams = postParams + ImageUrlUtil.signQuery(this.verifyUrl + "?" + postParams);

        try {
            send(this.verifyUrl, postParams.getBytes("utf-8"), headerKeys, headerValues, "utf-8", "POST", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            send(this.verifyUrl, postParams.getBytes(), headerKeys, headerValues, "utf-8", "POST", "");
        }
    }

    private void send(String requestUrl, byte[] postData, String[] headerKeys, String[] headerValues, String charset, String method, String extra) {
        new HttpRequest(1, requestUrl, postData, headerKeys, headerValues, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String response, String extraData, int requestId) {
        if (requestId == 1) {
            this.callback.onSuccess(response);
        }
    }

    @Override
    public final void onBytesResult(byte[] response, String extraData, int requestId) {
    }

    public interface VerifyCallback {
        void onSuccess(String resultBody);
    }
}
