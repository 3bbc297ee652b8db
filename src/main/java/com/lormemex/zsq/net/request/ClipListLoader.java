package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply handler of the timed goods list: hands on data.list and data.seconds (how long the round
 * lasts, after which the caller asks again). The caller sends the request to url.
 */
public final class ClipListLoader implements ResultListener {
    ListCallback callback;
    public String url = "";

    public interface ListCallback {
        void onList(JSONArray list, int seconds);
    }

    public ClipListLoader(ListCallback callback) {
        this.callback = callback;
        this.url = ImageUrlUtil.decryptUrl("") + "/v1/app/good/flashSale";
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        try {
            // A missing "data" or "list", or an unparsable body, ends in the catch, so the
            // callback always runs exactly once.
            JSONObject data = new JSONObject(body).getJSONObject("data");
            // A missing "seconds" gives 0.
            callback.onList(data.getJSONArray("list"), data.optInt("seconds"));
        } catch (JSONException e) {
            e.printStackTrace();
            // The fallback is an empty list with 0 seconds.
            callback.onList(new JSONArray(), 0);
        }
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
