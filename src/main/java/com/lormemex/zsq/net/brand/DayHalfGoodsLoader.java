/*
 * Fetches goods for a given round from the dayHalfGoods endpoint and passes parsed JSON arrays to
 * a DayHalfGoodsCallback. load builds a page-1 query carrying round and a timestamp, appends the
 * signature computed over that URL, and sends it under key 2. onStringResult dispatches on the
 * key, reading data for key 1 and data.list plus cac_id for keys 2 and 3. Failed parses still call
 * back, with an empty array and an empty next-page string.
 */
package com.lormemex.zsq.net.brand;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DayHalfGoodsLoader implements ResultListener {
    DayHalfGoodsCallback callback;
    public String baseUrl = "";
    /**
     * Inserted into the query as given; a null round would appear as the text null.
     */
    public String round = "";
    public int page = 1;

    public interface DayHalfGoodsCallback {
        void onGoods(JSONArray items);

        void onGoodsByCategory(JSONArray items, String nextPage);

        void onGoodsByCategoryError(JSONArray items, String nextPage);
    }

    public DayHalfGoodsLoader(String round, DayHalfGoodsCallback callback) {
        this.callback = callback;
        this.round = round;
        this.baseUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=");
    }

    public final void request(int requestKey, String url, String[] headerNames, String[] headerValues, String method, String listener, String extra) {
        // Sends with no body and 10000 in the fixed slot, passing this loader as the
        // ResultListener so the reply is matched on requestKey.
        new HttpRequest(requestKey, url, null, headerNames, headerValues, method, 10000, this, listener, true, extra);
    }

    @Override
    public final void onBytesResult(byte[] data, String listener, int requestKey) {
    }

    @Override
    public final void onStringResult(String json, String extra, int requestKey) {
        if (requestKey == 1) {
            try {
                this.callback.onGoods(new JSONObject(json).getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onGoods(new JSONArray());
            }
        }
        if (requestKey == 2) {
            try {
                JSONObject object = new JSONObject(json);
                // Key 2, the key load uses, reports through onGoodsByCategoryError with the parsed
                // list and cac_id, so that method receives the normal first-page result.
                this.callback.onGoodsByCategoryError(object.getJSONObject("data").getJSONArray("list"), object.getJSONObject("data").optString("cac_id"));
            } catch (JSONException e2) {
                e2.printStackTrace();
                this.callback.onGoodsByCategoryError(new JSONArray(), "");
            }
        }
        if (requestKey == 3) {
            try {
                JSONObject object = new JSONObject(json);
                // Same JSON path as key 2; only the callback method differs.
                this.callback.onGoodsByCategory(object.getJSONObject("data").getJSONArray("list"), object.getJSONObject("data").optString("cac_id"));
            } catch (JSONException e3) {
                e3.printStackTrace();
                this.callback.onGoodsByCategory(new JSONArray(), "");
            }
        }
    }

    public final void load() {
        String[] headerNames = new String[]{"token"};
        String[] headerValues = new String[]{UserSession.getToken()};
        // page is reset before the URL is built, matching the page=1 in the query.
        this.page = 1;
        String url = this.baseUrl + "/v1/app/dtk/dayHalfGoods?page=1&round=" + this.round + "&";
        String timestamp = "timestamp=" + TimeUtil.currentTimestamp(2);
        url = url + timestamp;
        // Signing must follow the timestamp, because the signature covers the whole URL built so
        // far.
        url = url + ImageUrlUtil.signQuery(url);
        this.request(2, url, headerNames, headerValues, "utf-8", "GET", "");
    }
}
