package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the hot search words, an array of strings.
 */
public final class HotWordRequest implements ResultListener {
    /**
     * Comment each type and method that isn't trivial and each step that has a reason or an edge
     * case.
     */
    HotWordCallback callback;
    String url = "";

    public interface HotWordCallback {
        void onResult(JSONArray words);
    }

    public HotWordRequest(HotWordCallback callback) {
        this.callback = callback;
        this.url = ImageUrlUtil.decryptUrl("") + "/v1/app/good/hotWord";
    }

    public final void requestHotWord() {
        // The signature is computed over the full URL, timestamp included, and appended to it, so
        // the URL must not change after signing.
        String url = this.url + "?&timestamp=" + TimeUtil.currentTimestamp(2);
        new HttpRequest(1, url + ImageUrlUtil.signQuery(url), null, new String[]{"token"},
                new String[]{UserSession.getToken()}, "utf-8", 10000, this, "GET", true, "");
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        // Starts empty so that a non-JSON body, or one with no data array, still reaches the
        // callback as an empty array.
        JSONArray words = new JSONArray();
        try {
            words = new JSONObject(body).getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(words);
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
