/*
 * Requests the brand category list as soon as it is constructed and hands the top-level data array
 * to BrandCatesCallback. The GET carries no parameters and no signature and uses request code 2. A
 * malformed answer yields an empty array instead.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌分类加载器：获取品牌分类列表
 */
public final class BrandCatesLoader implements ResultListener {

    String url = "";
    BrandCatesCallback listener;

    /** 品牌分类加载回调 */
    public interface BrandCatesCallback {
        void onCategories(JSONArray categories);
    }

    public BrandCatesLoader(BrandCatesCallback listener) {
        url = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=")
                + "/v1/client/brand/cates";
        // The listener is assigned before the HttpRequest is created, so it is in place before any
        // answer can reach onStringResult.
        this.listener = listener;
        // 使用 5000ms 超时
        new HttpRequest(2, url, null, new String[0], new String[0], "utf-8", 5000,
                this, "GET", true);
    }

    @Override
    public final void onStringResult(String result, String userID, int requestCode) {
        // Only code 2 is handled, matching the code used in the constructor; answers with any
        // other code are ignored.
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The categories are read from the top-level data array, not from data.data as the
                // paged loaders do.
                JSONArray categories = jsonObject.getJSONArray("data");
                listener.onCategories(categories);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onCategories(new JSONArray());
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] result, String userID, int requestCode) {
    }
}
