/*
 * Requests the first page of goods ordered by good_actual_amount and hands the resulting item
 * array to a listener. load builds a timestamped query, appends the value ImageUrlUtil.signQuery
 * computes over that URL, and sends a GET tagged with request type 1. The response returns to
 * onStringResult, where the type decides whether the listener replaces or appends its items. Items
 * come from the data array nested inside the top-level data object, and a parse failure still
 * produces one listener call, with an empty array.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActualAmountLoader implements ResultListener {
    /**
     * Called once per response by onStringResult and never null-checked, so a null listener fails
     * at the first response.
     */
    ActualAmountListener listener;
    public String apiUrl = "";
    String filter = "";

    public interface ActualAmountListener {
        void replaceItems(JSONArray items);
        void appendItems(JSONArray items);
    }

    public ActualAmountLoader(String filter, ActualAmountListener listener) {
        this.listener = listener;
        this.filter = filter;
        this.apiUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/good/goodActualAmount";
    }

    public final void load() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        // offset=1 with limit=20 requests the first block of 20 rows, and the timestamp is part of
        // the string passed to signQuery.
        String url = this.apiUrl + "?offset=1&limit=20&orderby=good_actual_amount&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(1, url + ImageUrlUtil.signQuery(url), headers, headerValues, "utf-8", "GET", "");
    }

    public final void sendRequest(int type, String url, String[] headers, String[] headerValues, String charset,
            String method, String extra) {
        new HttpRequest(type, url, null, headers, headerValues, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String body, String url, int type) {
        if (type == 1) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray empty = new JSONArray();
                listener.replaceItems(json.getJSONObject("data").getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.replaceItems(new JSONArray());
            }
        }
        // Type 2 appends rather than replaces; load never sends it, so it only arises when a
        // caller uses sendRequest with type 2.
        if (type == 2) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray empty = new JSONArray();
                listener.appendItems(json.getJSONObject("data").getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.appendItems(new JSONArray());
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] bytes, String url, int type) {
    }
}
