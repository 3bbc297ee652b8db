/*
 * Requests the goods category list as soon as it is constructed and hands the top-level data array
 * to CategoryCallback. The GET carries no parameters and no signature and uses request code 2. A
 * parse failure yields an empty array.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类加载器：获取商品分类列表
 */
public final class CategoryLoader implements ResultListener {

    String url = "";
    CategoryCallback listener;

    /** 分类加载回调 */
    public interface CategoryCallback {
        void onCategories(JSONArray categories);
    }

    public CategoryLoader(CategoryCallback listener) {
        url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
                + "/v1/app/jd/getCategory";
        // The listener is set before the HttpRequest is built, so it is in place before any answer
        // can arrive.
        this.listener = listener;
        // 使用 5000ms 超时
        new HttpRequest(2, url, null, new String[0], new String[0], "utf-8", 5000,
                this, "GET", true);
    }

    @Override
    public final void onStringResult(String result, String userID, int requestCode) {
        // Only code 2, the one used in the constructor, is handled; other codes are ignored.
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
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
