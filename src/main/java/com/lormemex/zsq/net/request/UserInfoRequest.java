package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the logged-in user (what 1) and the income summary (what 2) with the session token.
 */
public final class UserInfoRequest implements ResultListener {
    UserInfoCallback callback;
    String userUrl = "";
    String incomeUrl = "";
    public JSONObject response = new JSONObject();
    public boolean success;

    public interface UserInfoCallback {
        void onResult(boolean ok, String data);

        void onCode(int code);
    }

    public UserInfoRequest(UserInfoCallback callback) {
        this.callback = callback;
        this.userUrl = ImageUrlUtil.decryptUrl("") + "/v1/user/info";
        this.incomeUrl = ImageUrlUtil.decryptUrl("") + "/v1/user/income";
    }

    public final void fetchUser() {
        send(1, this.userUrl);
    }

    public final void fetchIncome() {
        send(2, this.incomeUrl);
    }

    private void send(int what, String url) {
        // Signed over the whole URL with its timestamp, with the signature appended to it.
        url = url + "?&timestamp=" + TimeUtil.currentTimestamp(2);
        new HttpRequest(what, url + ImageUrlUtil.signQuery(url), null, new String[]{"token"},
                new String[]{UserSession.getToken()}, "utf-8", 10000, this, "GET", true, "");
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        // The user is saved to the session before the callback, so the callback already sees the
        // new user.
        if (what == 1) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.getJSONObject("info").getBoolean("ok")) {
                    UserSession.saveUser(json.getJSONObject("data").toString()); // the session keeps the server's user (Wode/Kefushezhi refetch for this)
                    callback.onResult(true, json.getJSONObject("data").toString());
                } else {
                    callback.onResult(false, json.getJSONObject("info").getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onResult(false, "访问服务器失败");
            }
        }
        if (what == 2) {
            // code stays 0 if the body isn't JSON or lacks code; success turns false on any parse
            // error.
            int code = 0;
            try {
                // response keeps the previous reply when the body isn't JSON, and callers read it
                // after onCode.
                response = new JSONObject(body);
                code = response.getInt("code");
                success = response.getJSONObject("info").getBoolean("ok");
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
            callback.onCode(code);
        }
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
