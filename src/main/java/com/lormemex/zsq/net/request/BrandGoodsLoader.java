/*
 * Loads the first 20 goods of one brand and delivers them to a listener as a JSON array. The brand
 * given to the constructor is placed in the good_brand query parameter, a timestamp is added, and
 * the URL is signed with ImageUrlUtil.signQuery before a GET is sent with the session token as a
 * header. The loader is its own ResultListener, so the reply arrives in onStringResult, where
 * request type 1 replaces the listener's items and type 2 appends them. The list is taken from
 * data.data, and a parse error yields an empty array instead of skipping the callback.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrandGoodsLoader implements ResultListener {
    BrandGoodsListener listener;
    public String brand = "";
    public String apiUrl = "";

    public interface BrandGoodsListener {
        void replaceItems(JSONArray items);
        void appendItems(JSONArray items);
    }

    public BrandGoodsLoader(String brand, BrandGoodsListener listener) {
        this.listener = listener;
        this.brand = brand;
        this.apiUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=") + "/v1/client/good/getGoods";
    }

    public final void load() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        // The brand passes through UrlUtil.encode with utf-8 before it joins the query, while the
        // fixed offset and limit are written literally.
        String query = "offset=1&limit=20&good_brand=" + UrlUtil.encode(this.brand, "utf-8");
        String url = this.apiUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(1, url + ImageUrlUtil.signQuery(url), headers, headerValues, "utf-8", "GET", "");
    }

    public final void sendRequest(int type, String url, String[] headers, String[] headerValues, String charset,
            String method, String extra) {
        // No body is sent; the type given here is the one onStringResult later branches on.
        new HttpRequest(type, url, null, headers, headerValues, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String body, String url, int type) {
        if (type == 1) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray emptyArray = new JSONArray();
                // getJSONArray throws JSONException when data or data.data is missing, which sends
                // control to the catch and an empty list.
                JSONArray data = json.getJSONObject("data").getJSONArray("data");
                listener.replaceItems(data);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.replaceItems(new JSONArray());
            }
        }
        if (type == 2) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray emptyArray = new JSONArray();
                JSONArray data = json.getJSONObject("data").getJSONArray("data");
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
