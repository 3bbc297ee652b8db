/*
 * Requests one relay URL as soon as it is constructed, using an unsigned GET with code 2. When the
 * answer's info.ok is false, info.message is shown as a toast. data.url is read either way and
 * handed to MiddleUrlCallback, or "" when the answer cannot be parsed or has no url.
 */
package com.lormemex.zsq.net.request;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中转URL加载器：获取中转URL
 */
public final class MiddleUrlLoader implements ResultListener {

    String url = "";
    MiddleUrlCallback listener;

    /** 中转URL加载回调 */
    public interface MiddleUrlCallback {
        void onUrl(String middleUrl);
    }

    public MiddleUrlLoader(MiddleUrlCallback listener) {
        url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
                + "/v1//app/MiddleUrl/getOne?status=1";
        this.listener = listener;
        // 使用 5000ms 超时
        new HttpRequest(2, url, null, new String[0], new String[0], "utf-8", 5000,
                this, "GET", true);
    }

    @Override
    public final void onStringResult(String result, String userID, int requestCode) {
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // This inner try keeps a missing info block or ok field from skipping the url
                // step; such errors are only printed.
                try {
                    // 接口返回失败时显示服务端消息
                    if (!jsonObject.getJSONObject("info").getBoolean("ok")) {
                        DensityUtil.showToast(jsonObject.getJSONObject("info").getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even after a failure toast, so the callback gets data.url whenever it
                // is present, regardless of info.ok. For example, ok=false with a url still
                // delivers that url.
                String middleUrl = jsonObject.getJSONObject("data").getString("url");
                listener.onUrl(middleUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                // Failure is reported as an empty string rather than null.
                listener.onUrl("");
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] result, String userID, int requestCode) {
    }
}
