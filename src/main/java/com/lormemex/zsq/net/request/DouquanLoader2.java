/*
 * Fetches a paged douquan list and rewrites each item's good_brokerage into a display string
 * chosen by UserSession.getOrder() before handing the list to a listener. load requests offset 1
 * as type 1, which replaces the listener's items, and loadPage requests a given offset as type 2,
 * which appends them; both use limit 20, status 0, a timestamp, a signed URL and an empty body.
 * onStringResult reads data.data, formats every item in place through formatBrokerage, then calls
 * the listener. Any JSON error yields a single call with an empty array.
 */
package com.lormemex.zsq.net.request;

import java.text.DecimalFormat;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DouquanLoader2 implements ResultListener {
    BrokerageListener listener;
    String userId;
    String extraParam;
    String apiUrl = "";
    String cursor = "";

    public interface BrokerageListener {
        void replaceItems(JSONArray items);
        void appendItems(JSONArray items);
    }

    public DouquanLoader2(String userId, String extraParam, BrokerageListener listener) {
        this.listener = listener;
        this.userId = userId;
        this.extraParam = extraParam;
        this.apiUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=") + "/v1/supervise/douquan/list";
    }

    public final void load() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        String url = this.apiUrl + "?offset=1&limit=20&status=0&timestamp=" + TimeUtil.currentTimestamp(2);
        // Identical to loadPage(1) except for the type, which is what makes the first page replace
        // instead of append.
        sendRequest(1, url + ImageUrlUtil.signQuery(url), "".getBytes(), headers, headerValues, "utf-8", "GET", "");
    }

    public final void loadPage(int page) {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        // page is used directly as the offset, so loadPage(2) sends offset=2&limit=20.
        String query = "offset=" + page + "&limit=20&status=0";
        String url = this.apiUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(2, url + ImageUrlUtil.signQuery(url), "".getBytes(), headers, headerValues, "utf-8", "GET", "");
    }

    private void sendRequest(int type, String url, byte[] body, String[] headers, String[] headerValues, String charset,
            String method, String extra) {
        new HttpRequest(type, url, body, headers, headerValues, charset, 10000, this, method, true, extra);
    }

    // The shown brokerage depends on the user's level; other levels see nothing.
    private static String formatBrokerage(double brokerage) {
        DecimalFormat format = new DecimalFormat("#0.00");
        // optDouble gives NaN when good_brokerage is missing or not numeric, and such items show
        // an empty string.
        if (Double.isNaN(brokerage)) {
            return "";
        }
        // Orders 0 and 1 get an empty string; of the higher orders only 2, 3 and 6 produce a
        // number, and any other, such as 4 or 5, falls through to the empty string below.
        if (UserSession.getOrder() < 2) {
            return "";
        }
        if (UserSession.getOrder() == 2) {
            // Every branch first multiplies by 0.89, then by a per-order share; at order 3 a
            // brokerage of 10 becomes 10 × 0.89 × 0.8 = 7.12 and is printed as 7.12.
            return format.format(brokerage * 0.89d * 0.5d);
        } else if (UserSession.getOrder() == 3) {
            return format.format(brokerage * 0.89d * 0.8d);
        } else {
            // At order 6 the same 10 gives 10 × 0.89 × 0.9 = 8.01.
            return UserSession.getOrder() == 6 ? format.format(brokerage * 0.89d * 0.9d) : "";
        }
    }

    @Override
    public final void onStringResult(String body, String url, int type) {
        if (type == 1) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray data = json.getJSONObject("data").getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    double brokerage = data.getJSONObject(i).optDouble("good_brokerage");
                    JSONObject item = data.getJSONObject(i);
                    // The numeric value is replaced by a string in the same JSONObject, so the
                    // listener receives formatted text, never the raw number.
                    item.put("good_brokerage", formatBrokerage(brokerage));
                }
                listener.replaceItems(data);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.replaceItems(new JSONArray());
            }
        }
        if (type == 2) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray data = json.getJSONObject("data").getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    double brokerage = data.getJSONObject(i).optDouble("good_brokerage");
                    JSONObject item = data.getJSONObject(i);
                    item.put("good_brokerage", formatBrokerage(brokerage));
                }
                listener.appendItems(data);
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
