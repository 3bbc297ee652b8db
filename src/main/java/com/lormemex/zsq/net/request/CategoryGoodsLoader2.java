/*
 * Loads the newest goods for a category, or for no category, and hands them to a listener. load
 * adds category_id only when categoryId is non-empty, then the fixed limit and offset, the
 * ordering suffix and a timestamp, and signs the result before sending a GET tagged with type 1.
 * Responses arrive in onStringResult, where type 1 replaces and type 2 appends the listener's
 * items, read from the top-level data array. A parse failure delivers an empty array.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryGoodsLoader2 implements ResultListener {
    ClassifyListener listener;
    public String categoryId = "";
    public String apiUrl = "";
    /**
     * Public and appended verbatim after offset=1, so a replacement must start with & to stay a
     * separate parameter.
     */
    public String orderSuffix = "&orderby=create_time&desc=desc";

    public interface ClassifyListener {
        void replaceItems(JSONArray items);
        void appendItems(JSONArray items);
    }

    public CategoryGoodsLoader2(String categoryId, ClassifyListener listener) {
        this.listener = listener;
        this.categoryId = categoryId;
        this.apiUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/classify/getTbcGoods";
    }

    public final void load() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        String query = "";
        // An empty categoryId leaves the category filter out entirely rather than sending
        // category_id with no value.
        if (this.categoryId.length() == 0) {
            query = query + "";
        } else {
            query = query + "category_id=" + this.categoryId + "&";
        }
        // With categoryId 15 this yields
        // category_id=15&limit=20&offset=1&orderby=create_time&desc=desc, before the timestamp is
        // added.
        String query2 = (query + "limit=20&offset=1") + this.orderSuffix;
        String url = this.apiUrl + "?" + ((query2 + "&timestamp=") + TimeUtil.currentTimestamp(2));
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
                listener.replaceItems(new JSONObject(body).getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.replaceItems(new JSONArray());
            }
        }
        if (type == 2) {
            try {
                listener.appendItems(new JSONObject(body).getJSONArray("data"));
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
