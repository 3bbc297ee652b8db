/*
 * Requests the first 21 group-purchase entries and hands them to a listener. load signs a
 * timestamped URL with limit 21 and offset 1, sends a GET with the session token header, and the
 * response comes back to onStringResult. Request type 1 replaces the listener's items and type 2
 * appends them, both read from the top-level data array. Malformed JSON still results in one
 * listener call, with an empty array.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupPurchaseLoader implements ResultListener {
    GroupListListener listener;
    public String apiUrl = "";

    public interface GroupListListener {
        void replaceItems(JSONArray items);
        void appendItems(JSONArray items);
    }

    public GroupPurchaseLoader(GroupListListener listener) {
        this.listener = listener;
        this.apiUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/groupPurchase/getGroupList";
    }

    public final void load() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        // This request has no filter parameters, and unlike the other loaders its limit is 21.
        String url = this.apiUrl + "?limit=21&offset=1&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(1, url + ImageUrlUtil.signQuery(url), headers, headerValues, "utf-8", "GET", "");
    }

    public final void sendRequest(int type, String url, String[] headers, String[] headerValues, String charset,
            String method, String extra) {
        // The loader passes itself as the callback, with no body.
        new HttpRequest(type, url, null, headers, headerValues, charset, 10000, this, method, true, extra);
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
        // Only a caller invoking sendRequest with type 2 reaches this branch, since load sends
        // type 1.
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
