/*
 * Loads the featured goods of the brand section. The constructor builds the jx address and a
 * BrandListLoader for the same category. When that loader's first page arrives, its brand array is
 * stored and loadBrands sends a signed GET for the first 20 items as code 1. Code 1 answers go to
 * onFirstPage, and code 2 answers go to onNextPage with a success flag. Parse failures deliver
 * empty arrays.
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
 * 品牌精选加载器：品牌精选商品列表
 */
public final class BrandJxLoader implements ResultListener {

    BrandJxCallback listener;
    String cateId = "";
    public String baseUrl = "";
    boolean loading = false;
    BrandListLoader brandListLoader;
    JSONArray brandList;

    /** 品牌精选回调 */
    public interface BrandJxCallback {
        void onFirstPage(JSONArray goodsArr);
        void onNextPage(JSONArray goodsArr, boolean success);
    }

    public BrandJxLoader(String cid, BrandJxCallback listener) {
        this.listener = listener;
        this.cateId = cid;
        baseUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=")
                + "/v1/client/brand/jx";
        // 品牌列表第一页返回后再加载精选商品
        brandListLoader = new BrandListLoader(cid, new BrandListLoader.BrandListCallback() {
            @Override
            public void onFirstPage(JSONArray brandArr, boolean success) {
                // The success flag is ignored, so even a failed brand list (an empty array) is
                // stored and still starts loadBrands.
                brandList = brandArr;
                loadBrands();
            }

            @Override
            public void onNextPage(JSONArray brandArr, boolean success) {
            }
        });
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
                // BrandJxCallback.onFirstPage has no success flag, so a failed parse can only be
                // told apart by the empty array.
                listener.onFirstPage(jsonObject.getJSONObject("data").getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                loading = false;
                listener.onFirstPage(new JSONArray());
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

    /** 加载品牌精选商品 */
    public final void loadBrands() {
        // The names and values pair by index: Content-Type goes with the form content type, and
        // token goes with the session token.
        String[] parasmName = {"Content-Type", "token"};
        String[] values = {"application/x-www-form-urlencoded", UserSession.getToken()};

        String suffix = "";
        // This is a fixed first page of 20 items. Unlike BrandListLoader, cateId is not added to
        // this query.
        suffix += "limit=20&offset=1";

        // The timestamp is appended before signQuery, so the signed string includes it. The
        // signature is then added to the end of the address.
        String url = baseUrl + "?" + suffix + "&timestamp=" + TimeUtil.currentTimestamp(2);
        url = url + ImageUrlUtil.signQuery(url);
        request(1, url, parasmName, values, "utf-8", "GET");
    }

    @Override
    public final void onBytesResult(byte[] result, String cid, int requestCode) {
    }
}
