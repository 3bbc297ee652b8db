package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app settings (draw_money_time, the share-copy types …) into prefs
 * zhucepeizhi/appxixni, which UserSession and ConfigReader read.
 */
public final class ConfigFetcher implements ResultListener {

    public ConfigFetcher() {
        // The request goes out as soon as the object is built, and the timestamp is covered by the
        // appended signature.
        String url = ImageUrlUtil.decryptUrl("") + "/v1/app/config?&timestamp=" + TimeUtil.currentTimestamp(2);
        new HttpRequest(1, url + ImageUrlUtil.signQuery(url), null, new String[]{"token"},
                new String[]{UserSession.getToken()}, "utf-8", 10000, this, "GET", true, "");
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        try {
            // If the reply lacks "data" or does not parse, the stored settings are left unchanged.
            PrefsUtil.putString("zhucepeizhi", "appxixni", new JSONObject(body).getJSONObject("data").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
