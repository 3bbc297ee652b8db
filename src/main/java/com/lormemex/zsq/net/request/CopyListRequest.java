/*
 * Loads the user's copy list with a token-authenticated, signed GET and passes data.list to a
 * CopyListCallback. Callers may set queryParams before load. load always sends request code 1,
 * which reports through onCopyListRefresh. Code 2, reachable by calling request directly, reports
 * through onCopyList. A JSON failure on either path yields an empty JSONArray rather than no call.
 */
package com.lormemex.zsq.net.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

public final class CopyListRequest implements ResultListener {
    CopyListCallback callback;
    public String url = "";
    /**
     * Appended right after offset=0 with no separator, so any value must start with & to form a
     * separate parameter. For example, "&type=3" gives limit=20&offset=0&type=3.
     */
    public String queryParams="";
    public CopyListRequest(CopyListCallback callback) {
        this.callback = callback;

        url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/copy/good/userCopys";
    }
    public void load(){
        String[] reqKey = new String[]{"token"};
        String[] reqValue = new String[]{UserSession.getToken()};
        String paramStr = "limit=20&offset=0"+queryParams;
        String urlStr =url+"?"+paramStr+"&timestamp="+TimeUtil.currentTimestamp(2);

        request(1,urlStr + ImageUrlUtil.signQuery(urlStr), reqKey, reqValue, "utf-8", "GET", "");

    }

    public void request(int reqId,String uri, String[] reqKey, String[] reqValue, String encode, String action, String extra_) {
        // A null body is passed because the GET carries all its parameters in the URL.
        new HttpRequest(reqId, uri, null,
                reqKey, reqValue,
                encode, 10000, this, action, true, extra_);

    }
    @Override
    public void onStringResult(String str, String identify, int requestCode) {
        if(requestCode == 1){
            JSONObject json;
            try {
                json=new JSONObject(str);
                callback.onCopyListRefresh(json.getJSONObject("data").getJSONArray("list"));

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onCopyListRefresh(new JSONArray());

            }
        }
        if(requestCode == 2){
            JSONObject json;
            try {
                json=new JSONObject(str);
                callback.onCopyList(json.getJSONObject("data").getJSONArray("list"));

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onCopyList(new JSONArray());

            }

        }
    }
    @Override
    public void onBytesResult(byte[] str, String identify, int requestCode) {
    }
    public interface CopyListCallback {
        public void onCopyListRefresh(JSONArray data);
        public void onCopyList(JSONArray data);
    }
}
