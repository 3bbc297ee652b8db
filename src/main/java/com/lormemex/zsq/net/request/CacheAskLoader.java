/*
 * Fetches a list from the cacheAsk endpoint and passes it to a listener, replacing items for
 * request type 1 and appending for type 2. load prefixes the caller-supplied query fragment to a
 * fixed offset and limit, adds a timestamp, signs the URL and sends a GET carrying an empty byte
 * body. Unlike the goods loaders, the list is read from a top-level data array. Parse errors still
 * call the listener, with an empty array.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CacheAskLoader implements ResultListener {
    CacheAskListener listener;
    public String queryPrefix;
    public String apiUrl = "";
    String extraQuery = "";

    public interface CacheAskListener {
        void replaceItems(JSONArray items);
        void appendItems(JSONArray items);
    }

    public CacheAskLoader(String queryPrefix, CacheAskListener listener) {
        this.listener = listener;
        this.queryPrefix = queryPrefix;
        this.apiUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/cacheAsk/getList";
    }

    public final void load() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        String query = this.queryPrefix;
        // queryPrefix is concatenated with no separator, so it must be empty or end with &: a
        // prefix of type=3& gives type=3&offset=1&limit=20, while type=3 alone would merge into
        // type=3offset=1.
        String query2 = query + "offset=1&limit=20";
        String url = this.apiUrl + "?" + query2 + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // The body is an empty byte array rather than null, passed alongside the GET method.
        sendRequest(1, url + ImageUrlUtil.signQuery(url), "".getBytes(), headers, headerValues, "utf-8", "GET", "");
    }

    public final void sendRequest(int type, String url, byte[] body, String[] headers, String[] headerValues, String charset,
            String method, String extra) {
        new HttpRequest(type, url, body, headers, headerValues, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String body, String url, int type) {
        if (type == 1) {
            try {
                listener.replaceItems(new JSONObject(body).getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.replaceItems(new JSONArray());
            }
        }
        if (type == 2) {
            try {
                listener.appendItems(new JSONObject(body).getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.appendItems(new JSONArray());
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] bytes, String url, int type) {
    }
}
