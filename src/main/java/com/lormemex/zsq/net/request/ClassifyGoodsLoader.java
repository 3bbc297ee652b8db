/*
 * Searches goods by category and keyword. loadGoods builds a query with cid, the encoded keyword,
 * a fixed limit, a start id and any extra parameters, adds a timestamp, and signs the full
 * address. It then strips the address prefix and POSTs the remaining signed query as the body to
 * baseUrl under code 1. Answers with code 1 or 2 pass the top-level data array to onFirstPage or
 * onNextPage.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类搜索加载器：按分类和关键词搜索商品
 */
public final class ClassifyGoodsLoader implements ResultListener {

    ClassifyGoodsCallback listener;
    public String baseUrl = "";
    public String categoryId = "";
    public String keyword = "";
    /**
     * Appended straight after min_id=0 with no separator, so a non-empty value must start with
     * '&'. For example, "&sort=1" gives min_id=0&sort=1.
     */
    public String extraParams = "";

    /** 分类搜索回调 */
    public interface ClassifyGoodsCallback {
        void onFirstPage(JSONArray goodsArr);
        void onNextPage(JSONArray goodsArr);
    }

    public ClassifyGoodsLoader(String cid, String keyword, ClassifyGoodsCallback listener) {
        this.listener = listener;
        this.categoryId = cid;
        this.keyword = keyword;
        baseUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
                + "/v1//app/classify/getGoodList";
    }

    public final void request(int requestCode, String url, final byte[] params,
            final String[] parasmName, final String[] paras, String charset,
            final String method, String userID) {
        new HttpRequest(requestCode, url, params, parasmName, paras, charset, 10000, this,
                method, true, userID);
    }

    @Override
    public final void onStringResult(String result, String userID, int requestCode) {
        if (requestCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The list here is the top-level data array, not data.data.
                listener.onFirstPage(jsonObject.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFirstPage(new JSONArray());
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                listener.onNextPage(jsonObject.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onNextPage(new JSONArray());
            }
        }
    }

    /** 加载分类搜索商品 */
    public final void loadGoods() {
        String[] parasmName = {"token"};
        String[] values = {UserSession.getToken()};

        // Only keyword is URL-encoded; categoryId is inserted as given.
        String suffix = "cid=" + categoryId + "&keyword=" + UrlUtil.encode(keyword, "utf-8") + "&";
        suffix += "limitrate=20&min_id=0" + extraParams;

        String url = baseUrl + "?" + suffix + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // The signature is computed while the baseUrl prefix is still present, so it covers the
        // whole address and not just the body that is sent.
        url = url + ImageUrlUtil.signQuery(url);
        // The prefix is removed after signing. For example, base?cid=5&keyword=... becomes
        // cid=5&keyword=... with the timestamp and signature still at the end.
        url = StringUtil.replace(url, baseUrl + "?", "");

        // The stripped query becomes the POST body, and baseUrl alone is the request address.
        request(1, baseUrl, url.getBytes(), parasmName, values, "utf-8", "POST", "");
    }

    @Override
    public final void onBytesResult(byte[] result, String userID, int requestCode) {
    }
}
