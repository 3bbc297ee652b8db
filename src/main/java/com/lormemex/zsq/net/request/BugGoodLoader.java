/*
 * Loads a bugGood list for one type. loadGoods sends a signed GET for the first ten items as code
 * 1. Answers with code 1 or 2 pass data.data to onFirstPage or onNextPage respectively, and a
 * parse failure passes an empty array. Neither callback carries a success flag.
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
 * 商品加载器：按类型获取 bugGood 商品列表
 */
public final class BugGoodLoader implements ResultListener {

    BugGoodCallback listener;
    public String type = "";
    public String baseUrl = "";

    /** 商品列表回调 */
    public interface BugGoodCallback {
        void onFirstPage(JSONArray dataArr);
        void onNextPage(JSONArray dataArr);
    }

    public BugGoodLoader(String type, BugGoodCallback listener) {
        this.listener = listener;
        this.type = type;
        baseUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
                + "/v1/app/bugGood/list";
    }

    public final void request(int requestCode, String url, final String[] parasmName,
            final String[] paras, String charset, final String method, String userID) {
        new HttpRequest(requestCode, url, null, parasmName, paras, charset, 10000, this,
                method, true, userID);
    }

    @Override
    public final void onStringResult(String result, String userID, int requestCode) {
        if (requestCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // This empty array is replaced on the next line. If that lookup throws, the catch
                // sends its own empty array, so the listener always gets exactly one call per
                // handled answer.
                JSONArray dataArr = new JSONArray();
                dataArr = jsonObject.getJSONObject("data").getJSONArray("data");
                listener.onFirstPage(dataArr);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFirstPage(new JSONArray());
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArr = new JSONArray();
                // The next page is read from the same data.data path as the first page.
                dataArr = jsonObject.getJSONObject("data").getJSONArray("data");
                listener.onNextPage(dataArr);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onNextPage(new JSONArray());
            }
        }
    }

    /** 加载商品（第一页） */
    public final void loadGoods() {
        String[] parasmName = {"token"};
        String[] values = {UserSession.getToken()};
        String suffix = "";
        // type is inserted as given, so it must not contain '&' or '='. For example, "hot" gives
        // type=hot&offset=1&limit=10.
        suffix = "type=" + type;
        suffix += "&offset=1&limit=10";

        String url = baseUrl + "?" + suffix + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // The timestamp is part of the signed string because it is appended before signQuery runs.
        url = url + ImageUrlUtil.signQuery(url);
        request(1, url, parasmName, values, "utf-8", "GET", "");
    }

    @Override
    public final void onBytesResult(byte[] result, String userID, int requestCode) {
    }
}
