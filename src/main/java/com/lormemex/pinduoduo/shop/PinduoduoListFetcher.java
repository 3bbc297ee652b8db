package com.lormemex.pinduoduo.shop;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PinduoduoListFetcher implements ResultListener {

    public interface ListFetcherCallback {
        void onFirstPage(JSONArray goods);

        void onSecondPage(JSONArray goods);

        void onThirdPage(JSONArray goods);
    }
    ListFetcherCallback callback;
    public String categoryId = "";
    public String sortParam = "&sort_type=0";
    public String filter = "";
    public String baseUrl = "";

    public PinduoduoListFetcher(String categoryId, ListFetcherCallback listFetcherCallback) {
        this.callback = listFetcherCallback;
        this.categoryId = categoryId;
        this.baseUrl = ImageUrlUtil.decryptUrl("");
    }

    public final void fetchList() {
        String[] headerKeys = {"Content-Type", "token"};
        String[] headerValues = {"application/x-www-form-urlencoded", UserSession.getToken()};
        String categoryParam = "";
        if (this.categoryId.length() != 0) {
            categoryParam = "cat_id=" + this.categoryId + "&";
        }
        String query = (categoryParam + "page_size=20&page=1") + this.filter + this.sortParam;
        String url = this.baseUrl + "/v1/pdd/Good/list?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(3, url + ImageUrlUtil.signQuery(url), headerKeys, headerValues, "utf-8", "GET", "");
    }

    public final void sendRequest(int mode, String url, String[] getAndPostKey, String[] getAndPostValue, String charSetName, String method, String jsonOBj) {
        new HttpRequest(mode, url, null, getAndPostKey, getAndPostValue, charSetName, 10000, this, method, true, jsonOBj);
    }

    @Override // com.lormemex.zsq.net.ResultListener
    public final void onStringResult(String response, String tag, int mode) {
        if (mode == 1) {
            try {
                JSONArray goods = new JSONObject(response).getJSONArray("data");
                if (goods.length() > 0) {
                    this.callback.onFirstPage(goods);
                } else {
                    this.callback.onFirstPage(new JSONArray());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onFirstPage(new JSONArray());
            }
        }
        if (mode == 2) {
            try {
                this.callback.onSecondPage(new JSONObject(response).getJSONObject("data").getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onSecondPage(new JSONArray());
            }
        }
        if (mode == 3) {
            try {
                this.callback.onThirdPage(new JSONObject(response).getJSONObject("data").getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onThirdPage(new JSONArray());
            }
        }
    }

    @Override // com.lormemex.zsq.net.ResultListener
    public final void onBytesResult(byte[] bytes, String tag, int mode) {
    }
}
