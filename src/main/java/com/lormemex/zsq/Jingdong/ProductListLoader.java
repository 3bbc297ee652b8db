/*
 * Loads a signed product list from a backend and reports it to a PageListener. loadList builds the
 * query from the category, filter and sort fields plus a timestamp, appends a signature, and sends
 * it through sendRequest. onStringResult stores hasMore and nextPage, then calls showFirstPage for
 * code 1 or appendPage for code 2. On a parse failure the listener still gets an empty array with
 * hasMore false.
 */
package com.lormemex.zsq.Jingdong;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductListLoader implements ResultListener {
    /**
     * An empty value drops the category_id parameter entirely.
     */
    String categoryId = "";
    String baseUrl = "";
    String sortQuery = "&orderby=create_time&desc=desc";
    /**
     * Appended verbatim, like sortQuery, so it must be empty or start with an ampersand.
     */
    String filter = "";
    /**
     * Overwritten from each reply, but loadList always asks for offset=0.
     */
    String nextPage = "1";
    boolean hasMore = false;
    PageListener listener;

    public ProductListLoader(String categoryId, PageListener listener) {
        this.listener = listener;
        this.categoryId = categoryId;
        String encryptedUrl = "wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=";
        baseUrl = ImageUrlUtil.decryptUrl(encryptedUrl) + "/v1/app/jd/getList";
    }

    public final void loadList() {
        String[] headerNames = {"Content-Type", "token"};
        String[] headerValues = {"application/x-www-form-urlencoded", UserSession.getToken()};
        // Example: with categoryId 5 and an empty filter, params is
        // category_id=5&limit=20&offset=0&orderby=create_time&desc=desc.
        String params = (this.categoryId.length() == 0 ? "" : "category_id=" + this.categoryId + "&") + "limit=20&offset=0" + this.filter + this.sortQuery;
        String fullUrl = this.baseUrl + "?" + params + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // The timestamp is added before signing, because signQuery gets the complete URL and its
        // output is appended after it.
        String signature = ImageUrlUtil.signQuery(fullUrl);
        this.sendRequest(1, fullUrl + signature, headerNames, headerValues, "utf-8", "GET");
    }

    public final void sendRequest(int requestCode, String url, String[] headerNames, String[] headerValues, String encoding, String method) {
        new HttpRequest(requestCode, url, null, headerNames, headerValues, encoding, 10000, this, method, true);
    }

    @Override
    public final void onStringResult(String response, String url, int statusCode) {
        if (statusCode == 1) {
            try {
                JSONObject json = new JSONObject(response);
                // hasMore defaults to false when absent; nextPage becomes an empty string when
                // absent.
                this.hasMore = json.getJSONObject("data").optBoolean("hasMore", false);
                this.nextPage = json.getJSONObject("data").optString("nextPage");
                this.listener.showFirstPage(json.getJSONObject("data").getJSONArray("data"), this.hasMore);
            } catch (JSONException e) {
                e.printStackTrace();
                // Resets hasMore so a failed reply does not leave an earlier true value behind.
                this.hasMore = false;
                this.listener.showFirstPage(new JSONArray(), false);
            }
        }
        if (statusCode == 2) {
            try {
                JSONObject json = new JSONObject(response);
                this.hasMore = json.getJSONObject("data").optBoolean("hasMore", false);
                this.nextPage = json.getJSONObject("data").optString("nextPage");
                this.listener.appendPage(json.getJSONObject("data").getJSONArray("data"), this.hasMore);
            } catch (JSONException e) {
                e.printStackTrace();
                this.hasMore = false;
                this.listener.appendPage(new JSONArray(), false);
            }
        }

    }

    @Override
    public final void onBytesResult(byte[] response, String url, int statusCode) {
    }

    public interface PageListener {
        void showFirstPage(JSONArray array, boolean hasMore);
        void appendPage(JSONArray array, boolean hasMore);
    }
}
