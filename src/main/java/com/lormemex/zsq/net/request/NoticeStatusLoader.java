/*
 * Reads and updates notice settings for the current user. fetchStatus sends a signed GET tagged
 * type 1; its reply's data object is saved as a string in preferences, and the listener's
 * onFinished runs whether or not parsing succeeds. updateStatus sends the caller's query as a
 * signed POST tagged type 2, and its reply, of any content, triggers fetchStatus, so after an
 * update onFinished fires only once the refreshed status has been saved.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeStatusLoader implements ResultListener {
    NoticeListener listener;
    String noticeStatusUrl = "";
    String editNoticeUrl = "";

    public interface NoticeListener {
        void onFinished();
    }

    public NoticeStatusLoader(NoticeListener listener) {
        this.listener = listener;
        this.noticeStatusUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/getNoticeStatus";
        this.editNoticeUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=") + "/v1/user/editNoticeStatus";
    }

    public final void fetchStatus() {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        // The URL takes the form ?&timestamp=..., an empty leading parameter before the timestamp.
        String url = this.noticeStatusUrl + "?&timestamp=" + TimeUtil.currentTimestamp(2);
        sendRequest(1, url + ImageUrlUtil.signQuery(url), null, headers, headerValues, "utf-8", "GET", "");
    }

    /**
     * query is a bare fragment without ? or a trailing &, for example status=1, which produces
     * ?status=1&timestamp=...; a null query throws at getBytes.
     */
    public final void updateStatus(String query) {
        String[] headers = {"token"};
        String[] headerValues = {UserSession.getToken()};
        String url = this.editNoticeUrl + "?" + query + "&timestamp=" + TimeUtil.currentTimestamp(2);
        // The same query travels both in the signed URL and as the POST body, encoded by
        // getBytes() in the platform default charset.
        sendRequest(2, url + ImageUrlUtil.signQuery(url), query.getBytes(), headers, headerValues, "utf-8", "POST", "");
    }

    private void sendRequest(int type, String url, byte[] body, String[] headers, String[] headerValues, String charset,
            String method, String extra) {
        new HttpRequest(type, url, body, headers, headerValues, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String body, String url, int type) {
        if (type == 1) {
            try {
                // If data is missing, getJSONObject throws, nothing is saved and the previously
                // stored value stays in place.
                PrefsUtil.putString("zhucepeizhi", "apptzxixni",
                        new JSONObject(body).getJSONObject("data").toString());
                listener.onFinished();
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFinished();
            }
        }
        // After an update the status is fetched again.
        if (type == 2) {
            fetchStatus();
        }
    }

    @Override
    public final void onBytesResult(byte[] bytes, String url, int type) {
    }
}
