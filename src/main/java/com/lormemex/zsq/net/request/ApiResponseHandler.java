package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply handler of a request the caller sends against baseUrl: hands on the whole reply and its
 * code; a logged-out code (116) clears the session.
 */
public final class ApiResponseHandler implements ResultListener {
    ResultCallback callback;
    public String baseUrl = "";

    public interface ResultCallback {
        void onResult(JSONObject response, int code);
    }

    public ApiResponseHandler(ResultCallback callback) {
        this.callback = callback;
        this.baseUrl = ImageUrlUtil.decryptUrl("");
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        JSONObject json;
        try {
            // A body that does not parse becomes an empty object, so the callback still runs, with
            // code 0.
            json = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        // A missing or non-numeric "code" reads as 0.
        int code = json.optInt("code");
        if (code == 116) {
            // Code 116 clears the stored session config before the callback sees the reply.
            UserSession.saveConfig("");
        }
        callback.onResult(json, code);
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
