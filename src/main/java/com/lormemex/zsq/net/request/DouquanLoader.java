/*
 * Loads the douquan goods list for one good item. loadGoods sends a signed GET for the first 20
 * entries with good_item_id as code 1. Answers with code 1 or 2 pass data.list to onFirstPage or
 * onNextPage respectively, and an empty array when parsing fails.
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
 * 豆券加载器：获取豆券商品列表
 */
public final class DouquanLoader implements ResultListener {

    DouquanCallback listener;
    String extra = "";
    String pageKey = "";
    public String goodItemId = "";
    public String baseUrl = "";

    /** 豆券加载回调 */
    public interface DouquanCallback {
        void onFirstPage(JSONArray goodsArr);
        void onNextPage(JSONArray goodsArr);
    }

    public DouquanLoader(String goodItemId, String extra, DouquanCallback listener) {
        this.listener = listener;
        this.goodItemId = goodItemId;
        this.extra = extra;
        baseUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=")
                + "/v1/supervise/douquan/mjx";
    }

    public final void request(int requestCode, String url, final byte[] params,
            final String[] parasmName, final String[] paras, String charset,
            final String method, String userID) {
        // This request method takes a body argument, so callers must pass bytes even for GET.
        new HttpRequest(requestCode, url, params, parasmName, paras, charset, 10000, this,
                method, true, userID);
    }

    @Override
    public final void onStringResult(String result, String userID, int requestCode) {
        if (requestCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The list sits under data.list here, not data.data.
                listener.onFirstPage(jsonObject.getJSONObject("data").getJSONArray("list"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFirstPage(new JSONArray());
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                listener.onNextPage(jsonObject.getJSONObject("data").getJSONArray("list"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onNextPage(new JSONArray());
            }
        }
    }

    /** 加载豆券商品列表（第一页） */
    public final void loadGoods() {
        String[] parasmName = {"token"};
        String[] values = {UserSession.getToken()};

        // For example, goodItemId "123" gives offset=1&limit=20&good_item_id=123. An empty id
        // still sends the parameter with no value.
        String suffix = "offset=1&limit=20&good_item_id=" + goodItemId;
        String url = baseUrl + "?" + suffix + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // The timestamp is appended before signQuery, so the signature covers it.
        url = url + ImageUrlUtil.signQuery(url);

        // This is sent as a GET whose body argument is the bytes of an empty string.
        request(1, url, "".getBytes(), parasmName, values, "utf-8", "GET", "");
    }

    @Override
    public final void onBytesResult(byte[] result, String userID, int requestCode) {
    }
}
