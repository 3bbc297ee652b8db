/*
 * Parses category replies for a CategoryListCallback; callers send requests through request, which
 * accepts an optional body, and the reply comes back to onStringResult under the same flag. Flag 1
 * yields the data object together with the extra string, while flags 2 and 3 yield the data.lists
 * array to different callback methods. Parse failures still call back, with empty JSON and an
 * empty requestId.
 */
package com.lormemex.zsq.net.brand;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryListLoader implements ResultListener {
    CategoryListCallback callback;
    String baseUrl = "";
    String type = "1";
    public String categoryId = "";
    public int page = 1;

    public interface CategoryListCallback {
        void onCategories(JSONArray items);

        void onCategoryDetail(JSONObject detail, String requestId);

        void onCategoriesError(JSONArray items);
    }

    public CategoryListLoader(String categoryId, CategoryListCallback callback) {
        this.callback = callback;
        this.categoryId = categoryId;
        this.baseUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=");
    }

    /**
     * Unlike the other loaders, this forwards a request body, which may be null for a GET.
     */
    public final void request(int flag, String url, byte[] body, String[] headerNames, String[] headerValues, String method, String responseParser, String extra) {
        new HttpRequest(flag, url, body, headerNames, headerValues, method, 10000, this, responseParser, true, extra);
    }

    @Override
    public final void onBytesResult(byte[] json, String listener, int position) {
    }

    @Override
    public final void onStringResult(String json, String extra, int requestCode) {
        if (requestCode == 1) {
            try {
                // The extra string arriving with the reply is handed on as requestId; on failure
                // it is replaced with "".
                this.callback.onCategoryDetail(new JSONObject(json).getJSONObject("data"), extra);
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onCategoryDetail(new JSONObject(), "");
            }
        }
        if (requestCode == 2) {
            try {
                // Flags 2 and 3 read the same data.lists path and differ only in which callback
                // method receives it.
                this.callback.onCategoriesError(new JSONObject(json).getJSONObject("data").getJSONArray("lists"));
            } catch (JSONException e2) {
                e2.printStackTrace();
                this.callback.onCategoriesError(new JSONArray());
            }
        }
        if (requestCode == 3) {
            try {
                this.callback.onCategories(new JSONObject(json).getJSONObject("data").getJSONArray("lists"));
            } catch (JSONException e3) {
                e3.printStackTrace();
                this.callback.onCategories(new JSONArray());
            }
        }
    }
}
