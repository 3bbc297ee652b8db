package com.lormemex.zsq.net.request;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;

public final class TklConverter implements ResultListener {
    TklCallback callback;
    String apiUrl;
    String tkl;

    public interface TklCallback {
        void onResult(String data);
    }

    public TklConverter(String url, String title, String img, TklCallback tklCallback) {
        apiUrl = "";
        apiUrl = ImageUrlUtil.decryptUrl("") + "/v1/app/groupPurchase/urlToTkl";
        callback = tklCallback;
        String[] keys = new String[]{"token"};
        String[] vals = new String[]{UserSession.getToken()};
        String postStr = "buy_url=" + UrlUtil.encode(url, "UTF-8") + "&main_image=" + UrlUtil.encode(img, "UTF-8") + "&title=" + UrlUtil.encode(title, "UTF-8") + "&timestamp=" + TimeUtil.currentTimestamp(2);
        postStr = postStr + ImageUrlUtil.signQuery(apiUrl + "?" + postStr);
        try {
            sendRequest(apiUrl, postStr.getBytes("UTF-8"), keys, vals, "utf-8", "POST");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendRequest(apiUrl, postStr.getBytes(), keys, vals, "utf-8", "POST");
        }
    }

    private void sendRequest(String url, byte[] body, String[] reqkey, String[] reqvalue, String encode, String method) {
        new HttpRequest(2, url, body, reqkey, reqvalue, encode, 5000, this, method, true);
    }

    @Override
    public final void onStringResult(String resultStr, String encode, int what) {
        if (what == 2) {
            try {
                tkl = new JSONObject(resultStr).getJSONObject("data").getString("tkl");
            } catch (JSONException e) {
                e.printStackTrace();
                tkl = "";
            }
            callback.onResult(tkl);
        }
    }

    @Override
    public final void onBytesResult(byte[] resultBytes, String encode, int what) {
    }
}
