package com.lormemex.pinduoduo.shop;

import com.d.a.DensityUtil;
import com.lormemex.zsq.config.RemoteConfig;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PinduoduoGoodsFetcher implements ResultListener {

    public interface GoodsFetcherCallback {
        void onDetailLoaded(JSONObject detail);

        void onListLoaded(JSONArray list);
    }
    static String shareTemplate = "";
    JSONArray smallImages;
    GoodsFetcherCallback callback;
    JSONArray detailImages;
    String goodId;
    public String likeGoodApiUrl = "";
    String detailApiUrl = "";
    String primaryUrl = "";
    String secondaryUrl = "";
    String tertiaryUrl = "";
    String[] keys = new String[4];
    String[] values = new String[4];

    public final void sendRequest(int mode, String url, String[] getAndPostKey, String[] getAndPostValue, String charSetName, String method, String jsonOBj) {
        new HttpRequest(mode, url, null, getAndPostKey, getAndPostValue, charSetName, 10000, this, method, true, jsonOBj);
    }

    @Override // com.lormemex.zsq.net.ResultListener
    public final void onStringResult(String response, String tag, int mode) {
        if (mode == 1) {
            try {
                JSONObject json = new JSONObject(response);
                this.callback.onListLoaded(json.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onListLoaded(new JSONArray());
            }
        }
        if (mode == 2) {
            try {
                JSONObject json = new JSONObject(response);
                try {
                    if (!json.getJSONObject("info").getBoolean("ok")) {
                        if (json.optInt("code") == 114) {
                            DensityUtil.showToast("错误代码：114");
                        } else {
                            DensityUtil.showToast(json.getJSONObject("info").getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json.optJSONObject("data") != null && json.getJSONObject("data").has("desc") && json.getJSONObject("data").get("desc").equals("null")) {
                    json.getJSONObject("data").put("desc", "");
                }
                try {
                    if (this.smallImages.length() > 0) {
                        json.getJSONObject("data").put("good_small_images", this.smallImages);
                    }
                    if (this.detailImages.length() > 0) {
                        json.getJSONObject("data").put("good_detail_images", this.detailImages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (json.optInt("code") == 116) {
                    UserSession.saveConfig("");
                }
                this.callback.onDetailLoaded(json);
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onDetailLoaded(new JSONObject());
            }
        }
        if (mode == 3) {
            try {
                String rawData = StringUtil.substringBetween(response, "window.rawData=", "};") + "}";
                JSONObject store = new JSONObject(rawData).getJSONObject("store");
                this.goodId = store.getJSONObject("initDataObj").getJSONObject("goods").getString("goodsID");
                JSONArray topGallery = store.getJSONObject("initDataObj").getJSONObject("goods")
                        .getJSONArray("topGallery");
                for (int i = 0; i < topGallery.length(); i++) {
                    String imageUrl = topGallery.getString(i);
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "http:" + imageUrl;
                    }
                    if (imageUrl.contains("?imageMogr")) {
                        imageUrl = StringUtil.splitBetween(imageUrl, "?imageMogr")[0];
                    }
                    this.smallImages.put(imageUrl);
                }
                JSONArray detailGallery = store.getJSONObject("initDataObj").getJSONObject("goods")
                        .getJSONArray("detailGallery");
                for (int i = 0; i < detailGallery.length(); i++) {
                    String imageUrl = detailGallery.getJSONObject(i).getString("url");
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "http:" + imageUrl;
                    }
                    if (imageUrl.contains("?imageMogr")) {
                        imageUrl = StringUtil.splitBetween(imageUrl, "?imageMogr")[0];
                    }
                    this.detailImages.put(imageUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String[] headerKeys = {"token"};
            String[] headerValues = {UserSession.getToken()};
            String url = this.detailApiUrl + "?good_id=" + this.goodId + "&timestamp=" + TimeUtil.currentTimestamp(2);
            sendRequest(2, url + ImageUrlUtil.signQuery(url), headerKeys, headerValues, "utf-8", "GET", "");
        }
    }

    public PinduoduoGoodsFetcher(GoodsFetcherCallback goodsFetcherCallback) {
        this.detailApiUrl = ImageUrlUtil.decryptUrl("") + "/v1/pdd/Good/detail";
        this.likeGoodApiUrl = ImageUrlUtil.decryptUrl("") + "/v1//app/classify/getLikeGood";
        this.primaryUrl = ImageUrlUtil.decryptUrl("");
        this.secondaryUrl = ImageUrlUtil.decryptUrl("");
        this.tertiaryUrl = ImageUrlUtil.decryptUrl("");
        shareTemplate = ImageUrlUtil.decryptUrl("");
        this.callback = goodsFetcherCallback;
    }

    public final void fetchDetail(String goodId) {
        this.goodId = goodId;
        this.smallImages = new JSONArray();
        this.detailImages = new JSONArray();
        String[] headerKeys = {"User-Agent", "Cookie"};
        String[] headerValues = {"Mozilla/5.0 (Linux; Android 9.0; HMA-AL00 Build/HUAWEIHMA-AL00; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.132 MQQBrowser/6.2 TBS/044408 Mobile Safari/537.36 MMWEBID/3759 MicroMessenger/7.0.3.1400(0x2700033A) Process/tools NetType/WIFI Language/zh_CN", RemoteConfig.getPddCookie()};
        sendRequest(3, "https://mobile.yangkeduo.com/goods.html?goods_id=" + goodId, headerKeys, headerValues, "utf-8", "GET", "");
    }

    public static JSONObject convertToAppGood(JSONObject detailResponse, String origUrl) {
        JSONObject appGood;
        try {
            JSONObject json = detailResponse.getJSONObject("data");

            appGood = new JSONObject();
            appGood.put("types", 4);

            String desc = json.optString("good_desc");
            if (desc.equals("null")) {
                desc = "";
            }

            appGood.put("wenan", desc);
            appGood.put("pinduoduo", true);
            appGood.put("pic_url", json.optString("good_main_image"));
            GoodsRequest.putIfNumber(appGood, "good_price", json.optDouble("good_price"));
            GoodsRequest.putIfNumber(appGood, "coupon_price", json.optDouble("coupon_price"));
            appGood.put("activity_id", "");
            appGood.put("item_id", json.optString("good_id"));
            appGood.put("xiaoliang", json.optString("good_sold_num"));
            appGood.put("good_title", json.optString("good_title"));
            appGood.put("buy_brokerage", json.optString("buy_brokerage"));

            if (json.has("buy_brokerage")) {
                double brokerage = json.optDouble("buy_brokerage");
                if (Double.isNaN(brokerage)) {
                    brokerage = -1;
                }
                if (brokerage <= 0) {
                    brokerage = -1;
                }
                appGood.put("fxje", brokerage);
            } else {
                appGood.put("fxje", -1);
            }

            JSONArray smallImages = detailResponse.getJSONObject("data").optJSONArray("good_small_images");
            if (smallImages == null) {
                smallImages = new JSONArray();
            }

            JSONArray images = new JSONArray();
            images.put(json.optString("good_main_image"));
            for (int i = 0; i < smallImages.length(); i++) {
                images.put(smallImages.getString(i));
            }

            appGood.put("good_hfwa", json.opt("good_hfwa"));
            appGood.put("images", images);
            GoodsRequest.putIfNumber(appGood, "end_Price", json.optDouble("good_price_last_coupon"));
            appGood.put("tm", json.optInt("good_isself"));
            appGood.put("tkl", "");
            appGood.put("seller_id", "");
            appGood.put("url", origUrl);
            GoodsRequest.putIfNumber(appGood, "yhj", json.optDouble("coupon_price"));
            String hfwa = json.optString("good_title") + "\n原价" + json.optDouble("good_price")
                    + "元, 券后价" + json.optDouble("good_price_last_coupon")
                    + "元\n------↓抢购方式↓------\n【点击→→】 " + origUrl + "\n打开领取优惠券";
            appGood.put("good_hfwa", hfwa);

        } catch (JSONException e) {
            e.printStackTrace();
            appGood = new JSONObject();
        }
        return appGood;
    }

    @Override // com.lormemex.zsq.net.ResultListener
    public final void onBytesResult(byte[] bytes, String tag, int mode) {
    }
}
