/*
 * Loads the brands of one category. loadBrands builds a signed GET for the first 40 brands,
 * optionally filtered by cate_id, and sends it as code 1. The answer's data.data goes to
 * onFirstPage with true, or an empty array with false when parsing fails. Code 2 answers are
 * routed to onNextPage the same way. BrandJxLoader creates one of these and reacts to its first
 * page.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌列表加载器：按分类加载品牌列表
 */
public final class BrandListLoader implements ResultListener {

    BrandListCallback listener;
    public String cateId = "";
    public String baseUrl = "";
    boolean loading = false;

    /** 品牌列表回调 */
    public interface BrandListCallback {
        void onFirstPage(JSONArray brandList, boolean success);
        void onNextPage(JSONArray brandList, boolean success);
    }

    public BrandListLoader(String cid, BrandListCallback listener) {
        this.listener = listener;
        this.cateId = cid;
        baseUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=")
                + "/v1/client/brand/list";
    }

    public final void request(int requestCode, String url, final String[] parasmName,
            final String[] paras, String charset, final String method) {
        new HttpRequest(requestCode, url, null, parasmName, paras, charset, 10000, this,
                method, true);
    }

    @Override
    public final void onStringResult(String result, String cid, int requestCode) {
        if (requestCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // success is true whenever data.data parses, even when the array it holds is
                // empty.
                listener.onFirstPage(jsonObject.getJSONObject("data").getJSONArray("data"), true);
            } catch (JSONException e) {
                e.printStackTrace();
                loading = false;
                listener.onFirstPage(new JSONArray(), false);
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                listener.onNextPage(jsonObject.getJSONObject("data").getJSONArray("data"), true);
            } catch (JSONException e) {
                e.printStackTrace();
                loading = false;
                listener.onNextPage(new JSONArray(), false);
            }
        }
    }

    /** 加载品牌列表（第一页） */
    public final void loadBrands() {
        // The names and values pair by index, so both arrays must keep the same order and length.
        String[] parasmName = {"Content-Type", "token"};
        String[] values = {"application/x-www-form-urlencoded", UserSession.getToken()};

        String suffix = "";
        // An empty cateId drops the cate_id parameter entirely. For example, "7" gives
        // cate_id=7&limit=40&offset=1, while "" gives limit=40&offset=1.
        if (cateId.length() != 0) {
            suffix = "cate_id=" + cateId + "&";
        }
        suffix += "limit=40&offset=1";

        String url = baseUrl + "?" + suffix + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // The signature is computed over the full address, including the timestamp, and appended
        // after it.
        url = url + ImageUrlUtil.signQuery(url);
        request(1, url, parasmName, values, "utf-8", "GET");
    }

    @Override
    public final void onBytesResult(byte[] result, String cid, int requestCode) {
    }
}
