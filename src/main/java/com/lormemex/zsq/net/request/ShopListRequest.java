/*
 * Fetches a shop list with a token-authenticated, signed GET whose only query parameter is the
 * timestamp, and passes the top-level data array to ShopListCallback.onData. Each load call sends
 * a new request under id 2, the code onStringResult answers. A JSON failure yields an empty array.
 */
package com.lormemex.zsq.net.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

public final class ShopListRequest implements ResultListener {
    ShopListCallback callback;
    String url = "";

    public ShopListRequest(ShopListCallback callback) {
        this.callback = callback;
        // The whole endpoint comes from decryptUrl with no path appended, unlike the other
        // requests in this package.
        url = ImageUrlUtil.decryptUrl("B3d3izJt4tpidClHz1hMV7ZqbOyE+U/fJeyWS8Fwuim88Bek8GqkMGt80zQEXwRe");
    }
    public void load(){
        String[] reqKey = new String[]{"token"};
        String[] reqValue = new String[]{UserSession.getToken()};

        // With no other parameters, timestamp is the first query field, so it follows ? directly.
        String urlStr =url+"?timestamp="+TimeUtil.currentTimestamp(2);
        get(urlStr + ImageUrlUtil.signQuery(urlStr),  reqKey, reqValue, "utf-8", "GET", "");
    }
    private void get(String urlStr, String[] reqKey, String[] reqValue, String encode, String action, String extra){
        new HttpRequest(2, urlStr, null,
                reqKey, reqValue,
                encode, 10000, this, action, true, extra);

    }

    @Override
    public void onStringResult(String str, String identify, int requestCode) {
        if(requestCode == 2){
            JSONObject json;
            try {
                json = new JSONObject(str);
                callback.onData(json.getJSONArray("data"));

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onData(new JSONArray());

            }

        }
    }
    @Override
    public void onBytesResult(byte[] str, String identify, int requestCode) {
    }

    public interface ShopListCallback {
        public void onData(JSONArray data);
    }
}
