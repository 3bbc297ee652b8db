/*
 * Loads the first 20 goods of one seller's shop and passes them to a listener. load places the
 * constructor's shop_seller_id into the query, adds a timestamp, signs the URL and sends a GET
 * with the token header, tagged type 1. onStringResult reads data.data, replacing the listener's
 * items for type 1 and appending them for type 2, and falls back to an empty array whenever
 * parsing fails.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopGoodsLoader implements ResultListener {
    ShopGoodsListener listener;
    public String shopSellerId = "";
    public String apiUrl = "";

    public interface ShopGoodsListener {
        void replaceItems(JSONArray items);
        void appendItems(JSONArray items);
    }

    public ShopGoodsLoader(String shopSellerId, ShopGoodsListener listener) {
        this.listener = listener;
        this.shopSellerId = shopSellerId;
        this.apiUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/good/getGoods";
    }

    public final void load() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        // Unlike the brand loader, the seller id goes into the query unencoded, so it has to be
        // query-safe as given.
        String query = "offset=1&limit=20&shop_seller_id=" + this.shopSellerId;
        String url = this.apiUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(1, url + ImageUrlUtil.signQuery(url), headers, headerValues, "utf-8", "GET", "");
    }

    public final void sendRequest(int type, String url, String[] headers, String[] headerValues, String charset,
            String method, String extra) {
        // The loader is passed as the callback with a null body, and onStringResult receives the
        // same type value.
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
        // load never sends type 2, so appending only happens when a caller uses sendRequest with
        // type 2.
        if (type == 2) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray empty = new JSONArray();
                // A missing data object or nested data array throws here, and the catch then
                // appends an empty array.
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
