package com.lormemex.zsq.net.request;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoodDetailRequest implements ResultListener {
    String detailUrl = "";
    public String likeGoodUrl = "";
    String searchUrl = "";
    String shareUrl = "";
    String tbUrl = "";
    DetailCallback callback;
    String[] headerKeys;
    String[] headerValues;
    static String sharedKey = "";

    public GoodDetailRequest(DetailCallback callback) {
        this.headerKeys = new String[4];
        this.headerValues = new String[4];
        this.detailUrl = ImageUrlUtil.decryptUrl("") + "/v1/app/jd/getDetailNew";
        this.likeGoodUrl = ImageUrlUtil.decryptUrl("") + "/v1//app/classify/getLikeGood";
        this.searchUrl = ImageUrlUtil.decryptUrl("");
        this.shareUrl = ImageUrlUtil.decryptUrl("");
        this.tbUrl = ImageUrlUtil.decryptUrl("");
        sharedKey = ImageUrlUtil.decryptUrl("");
        this.callback = callback;
    }

    public final void requestDetail(String itemId, String clickId) {
        String[] keys = new String[]{"token"};
        String[] values = new String[]{UserSession.getToken()};
        String requestUrl = this.detailUrl + "?good_id=" + itemId + "&coupon_url=" + UrlUtil.encode(clickId, "utf-8") + "&timestamp=" + TimeUtil.currentTimestamp(2);
        send(2, requestUrl + ImageUrlUtil.signQuery(requestUrl), keys, values, "utf-8", "GET", "");
    }

    public final void send(int requestId, String requestUrl, String[] headerKeys, String[] headerValues, String charset, String method, String extra) {
        new HttpRequest(requestId, requestUrl, null, headerKeys, headerValues, charset, 10000, this, method, true, extra);
    }

    @Override
    public final void onStringResult(String response, String extraData, int requestId) {
        if (requestId == 1) {
            try {
                JSONObject responseJson = new JSONObject(response);
                this.callback.onArrayLoaded(responseJson.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onArrayLoaded(new JSONArray());
            }
        }
        if (requestId == 2) {
            try {
                JSONObject responseJson = new JSONObject(response);
                try {
                    if (!responseJson.getJSONObject("info").getBoolean("ok")) {
                        if (responseJson.optInt("code") == 114) {
                            DensityUtil.showToast("错误代码：114");
                        } else {
                            DensityUtil.showToast(responseJson.getJSONObject("info").getString("message"));
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (responseJson.optJSONObject("data") != null && responseJson.getJSONObject("data").has("desc") && responseJson.getJSONObject("data").get("desc").equals("null")) {
                    responseJson.getJSONObject("data").put("desc", "");
                }
                if (responseJson.optInt("code") == 116) {
                    UserSession.saveConfig("");
                }
                this.callback.onObjectLoaded(responseJson);
            } catch (JSONException e3) {
                e3.printStackTrace();
                this.callback.onObjectLoaded(new JSONObject());
            }
        }
    }

    @Override
    public final void onBytesResult(byte[] response, String extraData, int requestId) {
    }

    public static JSONObject toItemJson(JSONObject jsonObject, String url) {
        try {
            JSONObject goodsObj = jsonObject.getJSONObject("data");
            JSONObject resultJson = new JSONObject();
            resultJson.put("types", 4);
            resultJson.put("wenan", goodsObj.optString("good_desc").equals("null") ? "" : goodsObj.optString("good_desc"));
            resultJson.put("jingdong", true);
            resultJson.put("pic_url", goodsObj.optString("good_main_image"));
            GoodsRequest.putIfNumber(resultJson, "good_price", goodsObj.optDouble("good_price"));
            GoodsRequest.putIfNumber(resultJson, "coupon_price", goodsObj.optDouble("coupon_price"));
            resultJson.put("activity_id", "");
            resultJson.put("item_id", goodsObj.optString("good_id"));
            resultJson.put("good_title", goodsObj.optString("good_short_title"));
            resultJson.put("buy_brokerage", goodsObj.optString("buy_brokerage"));

            if (goodsObj.has("buy_brokerage")) {
                double brokerage = goodsObj.optDouble("buy_brokerage");
                if (Double.isNaN(brokerage)) {
                    brokerage = -1.0d;
                }
                if (brokerage <= 0.0d) {
                    brokerage = -1.0d;
                }
                resultJson.put("fxje", brokerage);
            } else {
                resultJson.put("fxje", -1);
            }

            JSONArray imageArray = jsonObject.getJSONObject("data").optJSONArray("good_small_images");
            if (imageArray == null) {
                imageArray = new JSONArray();
            }
            JSONArray images = new JSONArray();
            images.put(goodsObj.optString("good_main_image"));
            for (int i = 0; i < imageArray.length(); i++) {
                images.put(imageArray.getString(i));
            }

            resultJson.put("good_hfwa", goodsObj.opt("good_hfwa"));
            resultJson.put("images", images);
            GoodsRequest.putIfNumber(resultJson, "end_Price", goodsObj.optDouble("good_price_last_coupon"));
            resultJson.put("tm", goodsObj.optInt("good_isself"));
            resultJson.put("tkl", "");
            resultJson.put("seller_id", "");
            resultJson.put("url", url);
            GoodsRequest.putIfNumber(resultJson, "yhj", goodsObj.optDouble("coupon_price"));
            resultJson.put("good_hfwa", goodsObj.optString("good_short_title") + "\n原价" + goodsObj.optDouble("good_price") + "元, 券后价" + goodsObj.optDouble("good_price_last_coupon") + "元\n------↓抢购方式↓------\n【点击→→】 " + url + "\n打开领取优惠券");
            return resultJson;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public interface DetailCallback {
        void onArrayLoaded(JSONArray array);

        void onObjectLoaded(JSONObject obj);
    }
}
