/*
 * Loads brand lists and brand goods and passes parsed JSON arrays to a BrandListCallback. load
 * chooses its requests by whether categoryId is empty: without a category it sends two
 * fixed-endpoint requests under codes 21 and 22, otherwise one category request under code 2 with
 * the id as typeId. Replies return to onStringResult, which branches on the request code to pick
 * the JSON path and callback method. Parse failures yield an empty array and an empty next-page
 * string rather than skipping the callback.
 */
package com.lormemex.zsq.net.brand;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrandListLoader implements ResultListener {
    BrandListCallback callback;
    String baseUrl = "";
    /**
     * Only the code-3 branch reads it, and nothing in this class changes it from "1".
     */
    String type = "1";
    String categoryId = "";
    /**
     * Reset to 1 by load before any request is built.
     */
    int page = 1;

    public interface BrandListCallback {
        void onBrands(JSONArray items);

        void onBrandGoods(JSONArray items, String nextPage);

        void onBrandGoodsError(JSONArray items, String nextPage);
    }

    public BrandListLoader(String categoryId, BrandListCallback callback) {
        this.callback = callback;
        this.categoryId = categoryId;
        this.baseUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");
    }

    public final void request(int flag, String url, String[] headerNames, String[] headerValues, String method, String responseParser, String errorText) {
        // Sends with no body and 10000 in the fixed slot, passing this loader as the
        // ResultListener so the reply is matched on flag in onStringResult.
        new HttpRequest(flag, url, null, headerNames, headerValues, method, 10000, this, responseParser, true, errorText);
    }

    @Override
    public final void onBytesResult(byte[] json, String listener, int position) {
    }

    @Override
    public final void onStringResult(String json, String extra, int requestCode) {
        String cacId;
        JSONArray items;
        // Code 1 expects data to be a top-level array; anything else gives onBrands an empty list.
        if (requestCode == 1) {
            try {
                items = new JSONObject(json).getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
                items = new JSONArray();
            }
            this.callback.onBrands(items);
        }
        if (requestCode == 2) {
            try {
                JSONObject object = new JSONObject(json);
                // Code 2, the category request sent by load, also expects a top-level data array,
                // and its cacId is always empty.
                items = object.getJSONArray("data");
                cacId = "";
            } catch (JSONException e) {
                e.printStackTrace();
                items = new JSONArray();
                cacId = "";
            }
            // Codes 2 and 22 both report through onBrandGoodsError even when parsing succeeds, so
            // that method receives the normal brand lists.
            this.callback.onBrandGoodsError(items, cacId);
        }
        if (requestCode == 3) {
            try {
                JSONObject object = new JSONObject(json);
                // Type "2" takes items from data.data; any other type reads data.data.goods, one
                // level deeper.
                if (this.type.equals("2")) {
                    items = object.getJSONObject("data").getJSONArray("data");
                    cacId = object.getJSONObject("data").optString("cac_id");
                } else {
                    items = object.getJSONObject("data").getJSONObject("data").getJSONArray("goods");
                    cacId = object.getJSONObject("data").optString("cac_id");
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                items = new JSONArray();
                cacId = "";
            }
            this.callback.onBrandGoods(items, cacId);
        }
        if (requestCode == 22) {
            try {
                // Code 22 reads the array under data.brandDTOS.
                items = new JSONObject(json).getJSONObject("data").getJSONArray("brandDTOS");
                cacId = "";
            } catch (JSONException e3) {
                e3.printStackTrace();
                items = new JSONArray();
                cacId = "";
            }
            this.callback.onBrandGoodsError(items, cacId);
        }
    }

    public final void load() {
        String[] headerNames = new String[]{"token"};
        String[] headerValues = new String[]{UserSession.getToken()};
        this.page = 1;
        String url;
        // categoryId must not be null, since its length is read here.
        if (this.categoryId.length() == 0) {
            url = "https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&app_version=3.2.1&requestId=860557152474712&r=brand%2Fget-one-data";
            // Only this first request has a signature appended; the code-22 request below is sent
            // exactly as written.
            String signed = ("https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&app_version=3.2.1&requestId=860557152474712&r=brand%2Fget-one-data") + ImageUrlUtil.signQuery(url);
            request(21, signed, headerNames, headerValues, "utf-8", "GET", "");
            url = "https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&app_version=3.2.1&requestId=860557152474712&r=brand%2Fget-two-data";
            request(22, url, headerNames, headerValues, "utf-8", "GET", "");
            // Returning here keeps the category request below from also being sent.
            return;
        }
        // The category id becomes the typeId query parameter, and the reply is handled under code
        // 2.
        url = "https://mapi.dataoke.com/?v=28&app_id=YOUR_APP_ID&uid=null&typeId=" + this.categoryId + "&app_version=3.2.1&requestId=860557152474712&r=brand%2Fbrand-list-by-category-id";
        request(2, url, headerNames, headerValues, "utf-8", "GET", "");
    }
}
