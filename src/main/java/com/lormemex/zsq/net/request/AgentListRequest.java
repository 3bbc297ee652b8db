/*
 * Fetches a member's direct agent list with a token-authenticated, signed GET and hands the parsed
 * array to an AgentListCallback. The constructor fixes the endpoint URL and the query prefix. load
 * builds the timestamped, signed URL and calls request. onStringResult later routes the response
 * by request code to one of the two callback methods.
 */
package com.lormemex.zsq.net.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

/**
 * 获取直属代理列表
 */
public final class AgentListRequest implements ResultListener {
    AgentListCallback callback;
    String extra = "";
    public String url = "";


    /**
     * Holds the member_id passed to the constructor; load places it directly in front of
     * offset=1&limit=20, with nothing between them.
     */
    public String queryParams;

    public AgentListRequest(String member_id, AgentListCallback callback) {
        this.callback = callback;
        queryParams=member_id;
        url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/app/im/getDirectAgentList";
    }
    public void load(){
        String[] reqKey = new String[]{"token"};
        String[] reqValue = new String[]{UserSession.getToken()};


        String paramStr = queryParams+"offset=1&limit=20";
        // signQuery is given the full URL with the timestamp included, and its result is appended
        // unchanged, so parameters added after this point are not part of what it was given.
        String urlStr =url+"?"+paramStr+"&timestamp="+ TimeUtil.currentTimestamp(2);
        request(1, urlStr+ImageUrlUtil.signQuery(urlStr), "".getBytes(), reqKey, reqValue, "utf-8", "GET", "");

    }
    public void request(int reqId, String uri, byte[] post, String[] reqKey, String[] reqValue, String encode, String action, String extra_) {
        new HttpRequest(reqId, uri, post,
                reqKey, reqValue,
                encode, 10000, this, action, true, extra_);

    }

    @Override
    public void onStringResult(String str, String identify, int requestCode) {
        // load always sends code 1; code 2 arrives only when a caller invokes request with that
        // id. Both paths read data.data, and on any JSONException they pass an empty JSONArray, so
        // the callback is still called once.
        if(requestCode == 1){

            JSONObject json;
            try {
                json = new JSONObject(str);
                callback.onAgentList(json.getJSONObject("data").getJSONArray("data"));

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onAgentList(new JSONArray());

            }

        }
        if(requestCode == 2){

            JSONObject json;
            try {
                json = new JSONObject(str);
                callback.onDirectAgents(json.getJSONObject("data").getJSONArray("data"));

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onDirectAgents(new JSONArray());

            }

        }
    }
    @Override
    public void onBytesResult(byte[] str, String identify, int requestCode) {
    }
    public interface AgentListCallback {
        public void onAgentList(JSONArray data);
        public void onDirectAgents(JSONArray data);
    }
}
