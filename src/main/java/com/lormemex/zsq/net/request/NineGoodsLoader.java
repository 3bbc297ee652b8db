/*
 * Loads nine-goods lists for a category and can combine them with a separately fetched one-hour
 * list. For category 2, load first requests the one-hour goods as type 5; that reply is stored in
 * goodsList, and only then is the normal list for the category requested as type 2, so the two
 * calls run in sequence. For any other category load sends the type-2 request directly, and
 * onCachedPageLoaded receives whatever goodsList currently holds, initially an empty array. Type-3
 * replies go to onPageLoaded, and a type-1 reply whose data array is non-empty is saved in
 * preferences. Every request rebuilds apiUrl and resets page to 1.
 */
package com.lormemex.zsq.net.request;

import com.d.a.AppContext;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NineGoodsLoader implements ResultListener {
    NineGoodsListener listener;
    public String categoryId = "";
    public String apiUrl = "";
    /**
     * Shared between the type-5 and type-2 replies: it is written only when the one-hour list
     * arrives and is read each time a type-2 list is delivered.
     */
    JSONArray goodsList = new JSONArray();
    public int page = 1;

    public interface NineGoodsListener {
        void onCachedPageLoaded(JSONArray items, JSONArray oneHourItems, String cid);
        void onPageLoaded(JSONArray items, String cid);
    }

    public NineGoodsLoader(String categoryId, NineGoodsListener listener) {
        this.listener = listener;
        this.categoryId = categoryId;
        // Holds only the base here; each request overwrites it with the full path and the appid,
        // uid and token parameters.
        this.apiUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");
    }

    public final void sendRequest(int type, String url, String[] headers, String[] headerValues, String charset,
            String method, String extra) {
        new HttpRequest(type, url, null, headers, headerValues, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String body, String url, int type) {
        try {
            // The type check runs first, so the body is only parsed here for type 1, and an empty
            // data array is not saved.
            if (type == 1 && new JSONObject(body).getJSONArray("data").length() > 0) {
                PrefsUtil.putString("moren_json", "xjkjby_json", body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == 2) {
            try {
                JSONObject json = new JSONObject(body);
                // The list is read from data.list, not data.data, and the cid argument is always
                // empty.
                listener.onCachedPageLoaded(json.getJSONObject("data").getJSONArray("list"), goodsList, "");
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onCachedPageLoaded(new JSONArray(), new JSONArray(), "");
            }
        }
        if (type == 3) {
            try {
                JSONObject json = new JSONObject(body);
                // No shown method sends type 3; it arises only through the public sendRequest.
                listener.onPageLoaded(json.getJSONObject("data").getJSONArray("list"), "");
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onPageLoaded(new JSONArray(), "");
            }
        }
        // One-hour goods are kept, then the regular list for the category is requested.
        if (type == 5) {
            try {
                JSONObject json = new JSONObject(body);
                // A failed parse stores an empty array, and the category request below is still
                // sent, so the caller always gets the type-2 callback.
                this.goodsList = json.getJSONObject("data").getJSONArray("list");
            } catch (JSONException e) {
                e.printStackTrace();
                this.goodsList = new JSONArray();
            }
            String[] headers = {"token"};
            String[] headerValues = {UserSession.getToken()};
            this.page = 1;
            // The assignment inside the parentheses leaves apiUrl ending at the token parameter,
            // while page, pageSize, cid and the timestamp are added only to requestUrl.
            String requestUrl = (this.apiUrl = ImageUrlUtil.decryptUrl("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=")
                    + "/v1/api/good/dtk/nineGoodList?appid=" + AppContext.context.getString(R.string.app_appid)
                    + "&uid=" + UserSession.getId() + "&token=" + UserSession.getToken())
                    + "&page=1&pageSize=20&cid=" + this.categoryId + "&timestamp=" + TimeUtil.currentTimestamp(2);
            sendRequest(2, requestUrl + ImageUrlUtil.signQuery(requestUrl), headers, headerValues, "utf-8", "GET",
                    "");
        }
    }

    public final void load() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        this.page = 1;
        // Only category 2 takes the two-step one-hour path; every other id, including an empty
        // one, goes straight to the list request.
        if (this.categoryId.equals("2")) {
            loadOneHourGoods();
        } else {
            String requestUrl = (this.apiUrl = ImageUrlUtil.decryptUrl("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=")
                    + "/v1/api/good/dtk/nineGoodList?appid=" + AppContext.context.getString(R.string.app_appid)
                    + "&uid=" + UserSession.getId() + "&token=" + UserSession.getToken())
                    + "&page=1&pageSize=20&cid=" + this.categoryId + "&timestamp=" + TimeUtil.currentTimestamp(2);
            sendRequest(2, requestUrl + ImageUrlUtil.signQuery(requestUrl), headers, headerValues, "utf-8", "GET",
                    "");
        }
    }

    private void loadOneHourGoods() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        this.page = 1;
        // The token is sent both as a header and as a query parameter, and this URL has no page or
        // cid.
        String requestUrl = (this.apiUrl = ImageUrlUtil.decryptUrl("kXAS/DuQT6OiAlekW/t5WzMQE9xDqBhpjZM67Q7TkCQ=")
                + "/v1/api/good/dtk/nineOneHourGoods?appid=" + AppContext.context.getString(R.string.app_appid)
                + "&uid=" + UserSession.getId() + "&token=" + UserSession.getToken())
                + "&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(5, requestUrl + ImageUrlUtil.signQuery(requestUrl), headers, headerValues, "utf-8", "GET", "");
    }

    @Override
    public final void onBytesResult(byte[] bytes, String url, int type) {
    }
}
