/*
 * Receives string replies for ok咚咚抢可视 and holds the baseUrl, round and page that its refresh reads
 * and writes when building a request. onStringResult reads the JSON path expected for each
 * position key, data for 1 and data.list with cac_id for 2 and 3, and prints the stack trace when
 * parsing fails.
 */
package com.lormemex.zsq.net.brand;

import com.lormemex.zsq.net.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoodsListParser implements ResultListener {
    /**
     * Nothing here assigns it; refresh in ok咚咚抢可视 prefixes it to the endpoint path, so it must be
     * set before a request is built.
     */
    String baseUrl;
    /**
     * Sent as the round query parameter; a null value would appear as the text null.
     */
    public String round;
    /**
     * Set to 1 by ok咚咚抢可视.refresh before each first-page request.
     */
    int page;

    @Override
    public final void onBytesResult(byte[] json, String title, int position) {
    }

    @Override
    public final void onStringResult(String json, String extra, int position) {
        if (position == 1) {
            try {
                new JSONObject(json).getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
                new JSONArray();
            }
        }
        if (position == 2) {
            try {
                JSONObject object = new JSONObject(json);
                object.getJSONObject("data").getJSONArray("list");
                object.getJSONObject("data").optString("cac_id");
            } catch (JSONException e) {
                e.printStackTrace();
                new JSONArray();
            }
        }
        if (position == 3) {
            try {
                JSONObject object = new JSONObject(json);
                object.getJSONObject("data").getJSONArray("list");
                object.getJSONObject("data").optString("cac_id");
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                new JSONArray();
                return;
            }
        }
    }
}
