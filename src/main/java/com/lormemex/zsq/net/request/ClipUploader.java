package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a pasted text (a link, a Taobao password or a title) for a coupon lookup. The callback
 * gets the text and the reply's data object (good_title, good_price, coupon_price, good_item_id,
 * coupon_activity_id, data), or "" when nothing was found.
 */
public final class ClipUploader implements ResultListener {
    ClipCallback callback;
    String text;
    String url = "";

    public interface ClipCallback {
        void onClip(String text, String json);
    }

    public ClipUploader(String text, ClipCallback callback) {
        this.callback = callback;
        this.text = text;
        this.url = ImageUrlUtil.decryptUrl("") + "/v1/app/good/clipSearch";
        try {
            // The text is URL-encoded, and the timestamp is part of the signed body.
            String body = "content=" + URLEncoder.encode(text, "utf-8") + "&timestamp=" + TimeUtil.currentTimestamp(2);
            // The signature is computed over the URL plus "?" plus the body, then appended to the
            // body.
            body = body + ImageUrlUtil.signQuery(this.url + "?" + body);
            // The request goes out from the constructor, and what=1 is the id the reply handler
            // checks for.
            new HttpRequest(1, this.url, body.getBytes("utf-8"), new String[]{"Content-Type", "token"},
                    new String[]{"application/x-www-form-urlencoded", UserSession.getToken()}, "utf-8", 10000, this, "POST", true, "");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, no request is sent and onClip is never called.
            e.printStackTrace();
        }
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        if (what == 1) {
            String data = "";
            try {
                JSONObject json = new JSONObject(body);
                // Data is passed on only when info.ok is true. A missing key, ok false or a parse
                // failure all leave "".
                if (json.getJSONObject("info").getBoolean("ok")) {
                    data = json.getJSONObject("data").toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onClip(text, data);
        }
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
