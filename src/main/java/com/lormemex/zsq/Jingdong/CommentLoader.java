/*
 * Fetches review data for one sku from a JSONP endpoint and hands it to a CommentCallback.
 * loadComments builds the URL and headers and passes them through sendRequest to HttpRequest, with
 * this loader as the listener. onStringResult unwraps the reply and calls onResult for code 1 or
 * onComments for code 2. If parsing fails, it still calls back once, with an empty array.
 */
package com.lormemex.zsq.Jingdong;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentLoader implements ResultListener {
    /**
     * Appended verbatim between the fixed paging parameters and the sku, so it must keep its
     * leading ampersand.
     */
    String scoreQuery = "&score=0";
    CommentCallback listener;
    String skuId;

    public CommentLoader(CommentCallback listener, String skuId) {
        this.listener = listener;
        this.skuId = skuId;
    }

    public final void loadComments() {
        String[] headerNames = {"user-agent", "token", "referer"};
        String[] headerValues = {
                "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Mobile Safari/537.36",
                UserSession.getToken(),
                "https://item.m.jd.com/ware/view.action?wxAppName=Kepler&wareId=1322806"
        };
        // The base URL is decoded at runtime. Request code 1 matches the onStringResult branch
        // that cleans the text and calls onResult.
        this.sendRequest(1, ImageUrlUtil.decryptUrl("qOm2c9QQBcB8vN3AdG0YFGQI3TqJ7wiw9+a5n9XBY4VyHsypc9IZEJl0M2T4fRHJP4/DgOl66QF16tAlAJrndQ==") + "?callback=&sorttype=5&pagesize=10&sceneval=2" + this.scoreQuery + "&sku=" + this.skuId + "&page=1&t=27689261086760664", headerNames, headerValues, "utf-8", "GET");
    }

    public final void sendRequest(int requestCode, String url, String[] headerNames, String[] headerValues, String encoding, String method) {
        // The HttpRequest is not stored; it gets this loader as its listener, so replies arrive
        // through onStringResult or onBytesResult.
        new HttpRequest(requestCode, url, null, headerNames, headerValues, encoding, 10000, this, method, true);
    }

    @Override
    public final void onStringResult(String response, String url, int statusCode) {
        if (statusCode == 1) {
            try {
                // 去掉 JSONP 回调包装
                int start = StringUtil.indexOf(response, "(", 0) + 1;
                // Read as a start and a length, this drops exactly one trailing character. For
                // cb({"a":1}), start is 3 and the length is 11-3-1=7, giving {"a":1}.
                String body = StringUtil.mid(response, start, response.length() - start - 1);

                // Raw tabs and line breaks are stripped everywhere, including inside string
                // values.
                body = StringUtil.replace(body, "\t", "");
                body = StringUtil.replace(body, "\n", "");
                body = StringUtil.replace(body, "\r", "");
                // Turns text such as {"a":1,} into {"a":1}.
                body = StringUtil.replace(body, ",}", "}");
                // Only these two exact source strings lose a following comma; any other value
                // keeps its comma.
                body = StringUtil.replace(body, "\"来自京东iPhone客户端\",", "\"来自京东iPhone客户端\"");
                body = StringUtil.replace(body, "\"来自京东Android客户端\",", "\"来自京东Android客户端\"");


                JSONObject json = new JSONObject(body);
                // A missing result or comments key throws JSONException and falls into the catch
                // below.
                this.listener.onResult(json.getJSONObject("result"), json.getJSONObject("result").getJSONArray("comments"));
            } catch (JSONException e) {
                e.printStackTrace();
                // The result argument is null here, so every onResult implementation must handle
                // null.
                this.listener.onResult(null, new JSONArray());
            }
        }
        // Same unwrapping as above but without the cleanup replacements; only the comments array
        // is reported.
        if (statusCode == 2) {
            try {
                int start = StringUtil.indexOf(response, "(", 0) + 1;
                String body = StringUtil.mid(response, start, response.length() - start - 1);
                JSONObject json = new JSONObject(body);
                this.listener.onComments(json.getJSONObject("result").getJSONArray("comments"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.listener.onComments(new JSONArray());
            }
        }

    }

    @Override
    public final void onBytesResult(byte[] response, String url, int requestCode) {
    }

    public interface CommentCallback {
        void onResult(JSONObject result, JSONArray comments);
        void onComments(JSONArray array);
    }

}
