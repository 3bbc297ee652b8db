/*
 * Fetches activity categories and activity goods from a signed HTTP API and hands the parsed JSON
 * to an ActivityGoodsCallback. load and loadGoods each build a query that ends in a timestamp,
 * append the signature ImageUrlUtil.signQuery computes over that URL, and send it through request
 * under a numeric key. onStringResult branches on that key to choose the JSON path and the
 * callback method. The type field, fixed to "1" or "2" by the constructor, selects between two
 * response shapes for goods, and parse failures still reach the callback with empty arrays and an
 * empty next-page string.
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

public final class ActivityGoodsLoader implements ResultListener {
    ActivityGoodsCallback callback;
    public String baseUrl = "";
    /**
     * Sent as type= in every query and read again in onStringResult: "2" takes the item array
     * straight from data.data, while any other value reads an array nested one level below
     * data.data.
     */
    public String type = "1";
    public String cateId = "";
    /**
     * Reset to 1 by loadGoods, whose query always asks for page=1.
     */
    public int page = 1;
    boolean useTypeTwo;

    public interface ActivityGoodsCallback {
        void onActivities(JSONArray items);

        void onActivityGoods(JSONArray items, String nextPage);

        void onActivityGoodsTimed(JSONArray items, String nextPage, int countdownSeconds);
    }

    public ActivityGoodsLoader(boolean useTypeTwo, String cateId, ActivityGoodsCallback callback) {
        this.callback = callback;
        this.cateId = cateId;
        this.useTypeTwo = useTypeTwo;
        if (useTypeTwo) {
            this.type = "2";
        }
        // Every request URL in this class starts with this base; the endpoint paths and queries
        // are appended to it.
        this.baseUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=");
    }

    public final void load() {
        String[] headerNames = new String[]{"token"};
        String[] headerValues = new String[]{UserSession.getToken()};
        String timestamp = "type=" + this.type + "&";
        // The timestamp has to be in place before signing, because the signature is computed over
        // the whole URL built so far; changing the query after signing would send a signature for
        // a different string.
        timestamp += "timestamp=" + TimeUtil.currentTimestamp(2);
        String signed = this.baseUrl + "/v1/app/dtk/activitiCate?" + timestamp;
        // Key 1 sends the reply to the onActivities branch of onStringResult.
        request(1, signed + ImageUrlUtil.signQuery(signed), headerNames, headerValues, "utf-8", "GET", "");
    }

    public final void request(int requestKey, String url, String[] headerNames, String[] headerValues, String method, String listener, String extra) {
        // Sends with no body and 10000 in the fixed slot, passing this loader as the
        // ResultListener so the reply is matched on requestKey in onStringResult.
        new HttpRequest(requestKey, url, null, headerNames, headerValues, method, 10000, this, listener, true, extra);
    }

    @Override
    public final void onBytesResult(byte[] data, String listener, int requestKey) {
    }

    @Override
    public final void onStringResult(String json, String extra, int requestKey) {
        JSONArray items;
        // The key checks are separate ifs, but a reply carries one key, so at most one branch
        // runs; a missing or non-array data field still produces a call, with an empty list.
        if (requestKey == 1) {
            try {
                items = new JSONObject(json).getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
                items = new JSONArray();
            }
            this.callback.onActivities(items);
        }
        if (requestKey == 2) {
            try {
                JSONObject object = new JSONObject(json);
                int serverTime = 0;
                int deadline;
                try {
                    serverTime = object.getJSONObject("data").getJSONObject("data").optInt("server_time");
                    // optInt yields 0 for an absent field. Example: server_time 1000 and deadline
                    // 1500 give deadline 1510 and a countdown of 510; if data.data is not an
                    // object, the lookup throws, deadline becomes 0 and, with serverTime still 0,
                    // the countdown of 0 is replaced by 1200.
                    deadline = object.getJSONObject("data").getJSONObject("data").optInt("deadline") + 10;
                } catch (JSONException e2) {
                    deadline = 0;
                }
                // seconds left until the deadline; fall back to 20 minutes when too short
                int countdown = deadline - serverTime;
                if (countdown <= 20) {
                    countdown = 1200;
                }
                // Type "2" reads data.data as an array, so the nested object lookup above throws
                // for such a reply and its countdown comes from the 1200 fallback.
                if (this.type.equals("2")) {
                    this.callback.onActivityGoodsTimed(object.getJSONObject("data").getJSONArray("data"), object.getJSONObject("data").optString("cac_id"), countdown);
                } else {
                    this.callback.onActivityGoodsTimed(object.getJSONObject("data").getJSONObject("data").getJSONArray("data"), object.getJSONObject("data").optString("cac_id"), countdown);
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
                // A failure at this level reports a countdown of 0, not the 1200 fallback.
                this.callback.onActivityGoodsTimed(new JSONArray(), "", 0);
            }
        }
        if (requestKey == 3) {
            try {
                JSONObject object = new JSONObject(json);
                if (this.type.equals("2")) {
                    // optString returns "" when cac_id is absent, so the next-page value passed on
                    // is not null.
                    this.callback.onActivityGoods(object.getJSONObject("data").getJSONArray("data"), object.getJSONObject("data").optString("cac_id"));
                } else {
                    this.callback.onActivityGoods(object.getJSONObject("data").getJSONObject("data").getJSONArray("goods"), object.getJSONObject("data").optString("cac_id"));
                }
            } catch (JSONException e4) {
                e4.printStackTrace();
                this.callback.onActivityGoods(new JSONArray(), "");
            }
        }
    }

    public final void loadGoods() {
        String[] headerNames = new String[]{"token"};
        String[] headerValues = new String[]{UserSession.getToken()};
        // page is reset to match the page=1 written into the query below.
        this.page = 1;
        String url = this.baseUrl + "/v1/app/dtk/activitiGoods?" + "type=" + this.type + "&page=1&" + "cate_id=" + this.cateId + "&";
        String timestamp = "timestamp=" + TimeUtil.currentTimestamp(2);
        url = url + timestamp;
        url = url + ImageUrlUtil.signQuery(url);
        // Key 2 routes the reply to the branch that calls onActivityGoodsTimed with a countdown.
        this.request(2, url, headerNames, headerValues, "utf-8", "GET", "");
    }
}
