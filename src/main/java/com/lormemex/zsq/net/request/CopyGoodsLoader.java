/*
 * Loads copy lists of a given type along one of three paths. For "ziwo", loading is delegated to
 * CopyListRequest, whose refresh and list callbacks are forwarded to onFirstPage and onNextPage.
 * Types "2" and "3" use one decoded host, and every other type uses the other. loadCopies sends a
 * signed GET for the first 20 copies, newest first, as code 1. Answers read data.copys and fall
 * back to an empty array on failure.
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
 * 文案商品加载器：不同类型文案列表
 */
public final class CopyGoodsLoader implements ResultListener {

    CopyGoodsCallback listener;
    public String baseUrl = "";
    /**
     * type must not be null, because both the constructor and loadCopies call equals on it.
     */
    public String type;
    /**
     * This is appended after offset=0 as is, so any replacement must keep its leading '&'.
     */
    public String orderSuffix = "&orderby=create_time&desc=desc";
    /**
     * This is set only for type ziwo. For other types it stays null and baseUrl is used, while for
     * ziwo baseUrl stays empty.
     */
    public CopyListRequest ziwoLoader;

    /** 文案商品回调 */
    public interface CopyGoodsCallback {
        void onFirstPage(JSONArray copyArr);
        void onNextPage(JSONArray copyArr);
    }

    public CopyGoodsLoader(String type, CopyGoodsCallback listener) {
        this.listener = listener;
        this.type = type;
        // type为ziwo时使用独立的CopyListRequest加载器
        if (type.equals("ziwo")) {
            this.ziwoLoader = new CopyListRequest(new CopyListRequest.CopyListCallback() {
                @Override
                public void onCopyList(JSONArray copyArr) {
                    // The mapping is crossed by name: onCopyList feeds onNextPage, and
                    // onCopyListRefresh feeds onFirstPage.
                    listener.onNextPage(copyArr);
                }

                @Override
                public void onCopyListRefresh(JSONArray copyArr) {
                    listener.onFirstPage(copyArr);
                }
            });
        } else if (type.equals("2") || type.equals("3")) {
            baseUrl = ImageUrlUtil.decryptUrl("H8LQskPF1nm9cIfqXAJ50oiQ07N4njIHEEfCp3Dh5fc=")
                    + "/v1/copy/good/list";
        } else {
            baseUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
                    + "/v1/copy/good/list";
        }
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
                listener.onFirstPage(jsonObject.getJSONObject("data").getJSONArray("copys"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFirstPage(new JSONArray());
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                listener.onNextPage(jsonObject.getJSONObject("data").getJSONArray("copys"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onNextPage(new JSONArray());
            }
        }
    }

    /** 加载文案商品列表（第一页） */
    public final void loadCopies() {
        // ziwo类型委托给CopyListRequest
        if (type.equals("ziwo")) {
            // This returns before the HTTP path, so for ziwo loadCopies sends no request of its
            // own and onStringResult is not reached from here.
            ziwoLoader.load();
            return;
        }

        String[] parasmName = {"token"};
        String[] values = {UserSession.getToken()};
        String suffix = "";
        suffix = "type=" + type;
        suffix = suffix + "&";
        // For example, type "2" gives type=2&limit=20&offset=0&orderby=create_time&desc=desc,
        // followed by the timestamp and signature. Offset starts at 0 here, not 1.
        suffix += "limit=20&offset=0" + orderSuffix;

        String url = baseUrl + "?" + suffix + "&timestamp=" + TimeUtil.currentTimestamp(2);
        url = url + ImageUrlUtil.signQuery(url);
        request(1, url, parasmName, values, "utf-8", "GET", "");
    }

    @Override
    public final void onBytesResult(byte[] result, String userID, int requestCode) {
    }
}
