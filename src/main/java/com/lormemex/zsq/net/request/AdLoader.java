/*
 * Fetches an ad in two steps. A caller sends the prepared url with request code 1. The handler
 * takes the ads of the entry whose type is 4, keeps the first ad's name and image, and sends a
 * signed GET to that ad's jump_url as code 2. The code 2 answer's data.data array then reaches
 * AdCallback together with the kept name and image. A JSON failure at either step delivers an
 * empty array and empty strings instead.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告加载器：获取 type=4 的广告，并请求其跳转地址的数据
 */
public final class AdLoader implements ResultListener {

    /**
     * Address of the type 4 ad list. The constructor fills it in, and it is meant to be passed to
     * request with code 1, whose answer starts the chain.
     */
    public String url = "";

    AdCallback listener;
    /**
     * imageUrl and adName carry the first ad's fields from the code 1 answer into the code 2
     * callback. They keep the previous ad's values until a new code 1 answer overwrites them.
     */
    String imageUrl = "";
    String adName = "";

    /** 广告加载回调 */
    public interface AdCallback {
        void onAdResult(JSONArray goodsArr, String adName, String imageUrl);
    }

    public AdLoader(AdCallback listener) {
        this.url = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=")
                + "/v1/app/getadV2?type=4";
        this.listener = listener;
    }

    public final void request(int requestCode, String url, final String[] parasmName,
            final String[] paras, String charset, final String method, String userID) {
        new HttpRequest(requestCode, url, null, parasmName, paras, charset, 10000, this,
                method, true, userID);
    }

    @Override
    public final void onStringResult(String result, String userID, int requestCode) {
        if (requestCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                JSONArray adItems = null;
                // The loop does not break, so if several entries have type 4 the last one wins.
                // For example, types [3, 4, 4] take the ads of index 2.
                for (int i = 0; i < dataArray.length(); i++) {
                    if (dataArray.getJSONObject(i).getInt("type") == 4) {
                        adItems = dataArray.getJSONObject(i).getJSONArray("ads");
                    }
                }
                // With no type 4 entry the array is empty, so getJSONObject(0) below throws
                // JSONException and the catch reports an empty result.
                if (adItems == null) adItems = new JSONArray();

                final String jumpUrl = adItems.getJSONObject(0).getString("jump_url");
                adName = adItems.getJSONObject(0).getString("name");
                imageUrl = adItems.getJSONObject(0).getString("img_url");

                String[] parasmName = {"token"};
                String[] values = {UserSession.getToken()};

                // jump_url is joined with '&', so it must already contain a query part. The
                // timestamp is added before signQuery so that the signature is computed over it.
                String url = jumpUrl + "&timestamp=" + TimeUtil.currentTimestamp(2);
                url = url + ImageUrlUtil.signQuery(url);

                // The follow-up uses code 2, so its answer comes back through the second branch
                // below rather than re-entering the ad parsing.
                request(2, url, parasmName, values, "utf-8", "GET", "");
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onAdResult(new JSONArray(), "", "");
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The kept adName and imageUrl are sent only on success. A parse failure sends
                // empty strings even if the first step had stored values.
                listener.onAdResult(jsonObject.getJSONObject("data").getJSONArray("data"), adName, imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onAdResult(new JSONArray(), "", "");
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] result, String userID, int requestCode) {
    }
}
