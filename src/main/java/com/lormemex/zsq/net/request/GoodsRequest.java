package com.lormemex.zsq.net.request;

import com.d.a.DensityUtil;
import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.Md5Util;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.lormemex.zsqdlb.util.UrlUtil;
import com.evlenia.bwe.application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoodsRequest implements ResultListener {

    String cookie;
    public String itemNumId;

    String detailUrl = "";

    public String likeGoodUrl = "";

    public String descUrl = "";
    String mtopUrl = "";
    String signSuffix = "";
    public String shareBaseUrl = "";
    public String extraParam = "";
    public String extraInfo = "";
    public String extraData = "";

    public String[] headerNames = new String[4];
    public String[] headerValues = new String[4];

    GoodsCallback listener;
    boolean loading = false;
    String tag = "";

    static String imgHostTemplate = "";

    public GoodsRequest(GoodsCallback callback) {
        this.detailUrl = ImageUrlUtil.decryptUrl("") + "/v1//app/good/getDetial";
        this.likeGoodUrl = ImageUrlUtil.decryptUrl("") + "/v1//app/classify/getLikeGood";
        this.descUrl = ImageUrlUtil.decryptUrl("");
        this.mtopUrl = ImageUrlUtil.decryptUrl("");
        this.signSuffix = ImageUrlUtil.decryptUrl("");
        imgHostTemplate = ImageUrlUtil.decryptUrl("");
        this.shareBaseUrl = ImageUrlUtil.decryptUrl("");
        this.listener = callback;
    }

    public final void requestGoodDetail(String itemId, String activityId) {
        String[] hn = new String[1];
        String[] hv = new String[1];

        hn[0] = "token";
        hv[0] = UserSession.getToken();

        String url = this.detailUrl + "?item_id=" + itemId + "&activityid=" + activityId + "&timestamp=" + TimeUtil.currentTimestamp(2);
        String fullUrl = url + ImageUrlUtil.signQuery(url);
        executeRequest(2, fullUrl, hn, hv, "utf-8", 10000, "GET", true, "");
    }

    public final void requestDetailWithFallback(String itemId, String activityId) {
        String[] hn = new String[1];
        String[] hv = new String[1];

        hn[0] = "token";
        hv[0] = UserSession.getToken();

        String url = this.detailUrl + "?item_id=" + itemId + "&activityid=" + activityId + "&timestamp=" + TimeUtil.currentTimestamp(2);
        String fullUrl = url + ImageUrlUtil.signQuery(url);
        executeRequest(3, fullUrl, hn, hv, "utf-8", 10000, "GET", true, itemId);
    }

    public final void executeRequest(int requestCode, String url, String[] headerNames, String[] headerValues, String encoding, int timeout, String method, boolean useCache, String extraData) {
        new HttpRequest(requestCode, url, null, headerNames, headerValues, encoding, timeout, this, method, useCache, extraData);
    }

    @Override
    public final void onStringResult(String result, String url, int requestCode) {
        if (requestCode == 1) {
            try {
                JSONObject jSONObject = new JSONObject(result);
                this.listener.onGoodsLoaded(jSONObject.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.listener.onGoodsLoaded(new JSONArray());
            }
        }
        if (requestCode == 3) {
            try {
                JSONObject jSONObj = new JSONObject(result);
                if (!jSONObj.getJSONObject("info").getBoolean("ok")) {
                    JSONObject rootJSON = new JSONObject();
                    JSONObject dataJSON = new JSONObject();
                    try {
                        dataJSON.put("item_id", url);
                        rootJSON.put("data", dataJSON);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.listener.onGoodDetail(rootJSON, 0);
                } else {
                    this.listener.onGoodDetail(jSONObj, jSONObj.optInt("code"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                JSONObject rootJSON = new JSONObject();
                JSONObject dataJSON = new JSONObject();
                try {
                    dataJSON.put("item_id", url);
                    rootJSON.put("data", dataJSON);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                this.listener.onGoodDetail(rootJSON, 0);
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject jSONObj = new JSONObject(result);
                try {
                    if (!jSONObj.getJSONObject("info").getBoolean("ok")) {
                        if (jSONObj.optInt("code") != 122) {
                            if (!(jSONObj.optInt("code") == 114)) {
                                DensityUtil.showToast(jSONObj.getJSONObject("info").getString("message"));
                            } else {
                                DensityUtil.showToast("错误代码" + jSONObj.optInt("code"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jSONObj.optJSONObject("data") != null && jSONObj.getJSONObject("data").has("desc")) {
                    if (jSONObj.getJSONObject("data").get("desc").equals("null")) {
                        jSONObj.getJSONObject("data").put("desc", "");
                    }
                }
                if (jSONObj.optInt("code") == 116) {
                    UserSession.saveConfig("");
                }
                this.listener.onGoodDetail(jSONObj, jSONObj.optInt("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                DensityUtil.showToast("获取商品详情失败，请重试");
                this.listener.onGoodDetail(new JSONObject(), 0);
            }
        }
        if (requestCode == 17) {
            cookie = url;
            String ts = TimeUtil.currentTimestamp(1);
            String dataStr = "{\"item_num_id\":\"" + itemNumId + "\",\"type\":\"0\"}";
            String mToken = StringUtil.substringBetween(url, "_m_h5_tk=", "_");
            String str = mToken + "&" + ts + "&YOUR_APP_KEY&" + dataStr;
            String sign = Md5Util.md5Hex(str.getBytes()).toLowerCase();
            String urlStr = this.mtopUrl + ts + "&sign=" + sign + this.signSuffix + UrlUtil.encode(dataStr, "utf-8");
            this.headerNames[0] = "Cookie";
            this.headerValues[0] = url;
            this.headerNames[1] = "Referer";
            this.headerValues[1] = urlStr;
            this.headerNames[2] = "user-agent";
            this.headerValues[2] = application.userAgent;
            this.headerNames[3] = "accept";
            this.headerValues[3] = "*/*";
            executeRequest(18, urlStr, headerNames, headerValues, "utf-8", 5000, "GET", false, null);
        }
        if (requestCode == 18) {
            // the response is JSONP: strip the callback wrapper
            int i = StringUtil.indexOf(result, "(", 0) + 1;
            String jstr = StringUtil.mid(result, i, result.length() - i - 1);
            try {
                JSONObject jo = new JSONObject(jstr);
                jo = jo.getJSONObject("data");
                JSONArray ja_images = jo.getJSONArray("images");
                List<String> imagesList = new ArrayList<>();

                for (int n = 0; n < ja_images.length(); n++) {
                    String imgUrl = ja_images.getString(n);
                    if (StringUtil.indexOf(imgUrl, "http", 0) != 0) {
                        imgUrl = "http:" + imgUrl;
                    }
                    if (!imgUrl.contains(".gif")) {
                        imagesList.add(imgUrl);
                    }
                }
                this.listener.onImagesLoaded(imagesList);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                this.listener.onImagesLoaded(new ArrayList<>());
                return;
            }
        }
        if (requestCode == 19) {
            int i = StringUtil.indexOf(result, "(", 0) + 1;
            String jstr = StringUtil.mid(result, i, result.length() - i - 1);
            try {
                JSONObject jo = new JSONObject(jstr);
                jo = jo.getJSONObject("model");
                JSONArray ja_images = jo.getJSONArray("children");
                List<String> imagesList = new ArrayList<>();

                for (int n = 0; n < ja_images.length(); n++) {
                    try {
                        String imgUrl = ja_images.getJSONObject(n).getJSONObject("params").getString("picUrl");
                        if (!imgUrl.startsWith("http")) {
                            imgUrl = "http:" + imgUrl;
                        }
                        imagesList.add(imgUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.listener.onImagesLoaded(imagesList);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                this.listener.onImagesLoaded(new ArrayList<>());
                return;
            }
        }
        if (requestCode != 21) return;
        try {
            JSONObject response = new JSONObject(result);
            JSONObject data = response.getJSONObject("data");
            String goodId = data.getString("goods_id");
            requestGoodDetail(goodId, "");
        } catch (JSONException e) {
            e.printStackTrace();
            this.listener.onGoodDetail(new JSONObject(), 0);
        }
    }

    public static String toAbsoluteUrl(String imgUrl) {
        if (imgUrl.startsWith("http")) {
            return imgUrl;
        }
        if (imgUrl.startsWith("//")) {
            return "http:" + imgUrl;
        }
        if (imgHostTemplate.length() == 0) {
            imgHostTemplate = ImageUrlUtil.decryptUrl("");
        }
        return StringUtil.replace(imgHostTemplate, "50139300607", imgUrl);
    }

    @Override
    public final void onBytesResult(byte[] result, String url, int requestCode) {
    }

    /** Puts value under key unless it is NaN (what optDouble gives for a missing or non-numeric field). */
    public static void putIfNumber(JSONObject target, String key, double value) throws JSONException {
        if (!Double.isNaN(value)) {
            target.put(key, value);
        }
    }

    public static JSONObject parseGoodDetail(JSONObject jSONObj, String xcdkl) {
        try {
            JSONObject mendian = jSONObj.getJSONObject("data");
            JSONObject good = new JSONObject();
            good.put("types", 4);
            String desc = mendian.optString("desc");
            if (desc.equals("null")) {
                desc = "";
            }
            good.put("wenan", desc);
            good.put("pic_url", mendian.optString("main_image"));
            putIfNumber(good, "good_price", mendian.optDouble("price"));
            putIfNumber(good, "coupon_price", mendian.optDouble("coupon_price"));
            good.put("activity_id", mendian.optString("activityid"));
            good.put("item_id", mendian.optString("item_id"));
            good.put("good_title", mendian.optString("title"));
            good.put("buy_brokerage", mendian.optString("buy_brokerage"));
            if (mendian.has("buy_brokerage")) {
                putIfNumber(good, "fxje", mendian.optDouble("buy_brokerage"));
            } else {
                good.put("fxje", -1);
            }
            try {
                good.put("next_grade_name", mendian.optString("next_grade_name"));
                good.put("next_buy_brokerage", mendian.optString("next_buy_brokerage"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray ja = jSONObj.getJSONObject("data").optJSONArray("small_images");
            if (ja == null) {
                ja = new JSONArray();
            }
            JSONArray ja_images = new JSONArray();

            String muban = mendian.optString("main_image");

            // 把主图加入最前面-------------------
            ja_images.put(muban);

            for (int i = 0; i < ja.length(); i++) {

                // 判断每个json字符串组是 否和主图相同，如果不相同执行加入
                if (ja.getString(i).hashCode() != muban.hashCode()) {
                    ja_images.put(ja.getString(i));
                }
            }
            good.put("xiaoliang", mendian.opt("moth_amount"));
            good.put("good_hfwa", mendian.opt("good_hfwa"));
            good.put("images", ja_images);

            double end_price = mendian.optDouble("price_last_coupon");
            good.put("end_Price", end_price);
            good.put("tm", mendian.optInt("istmall"));
            good.put("tkl", mendian.optString("buy_tkl"));
            good.put("seller_id", mendian.optString("seller_id"));
            good.put("url", xcdkl);
            putIfNumber(good, "yhj", mendian.optDouble("coupon_price"));
            good.put("buy_num", mendian.optString("buy_num"));
            return good;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
    public static JSONObject parseGoodDetailPlain(JSONObject jSONObj, String xcdkl) {
        try {
            JSONObject mendian = jSONObj.getJSONObject("data");
            JSONObject good = new JSONObject();
            good.put("types", 4);
            String desc = mendian.optString("desc");
            if (desc.equals("null")) {
                desc = "";
            }
            good.put("wenan", desc);
            good.put("pic_url", mendian.optString("main_image"));
            putIfNumber(good, "good_price", mendian.optDouble("price"));
            putIfNumber(good, "coupon_price", mendian.optDouble("coupon_price"));
            good.put("activity_id", mendian.optString("activityid"));
            good.put("item_id", mendian.optString("item_id"));
            good.put("good_title", mendian.optString("title"));
            good.put("buy_brokerage", mendian.optString("buy_brokerage"));
            if (mendian.has("buy_brokerage")) {
                putIfNumber(good, "fxje", mendian.optDouble("buy_brokerage"));
            } else {
                good.put("fxje", -1);
            }
            try {
                good.put("next_grade_name", mendian.optString("next_grade_name"));
                good.put("next_buy_brokerage", mendian.optString("next_buy_brokerage"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray ja = jSONObj.getJSONObject("data").optJSONArray("small_images");
            if (ja == null) {
                ja = new JSONArray();
            }
            JSONArray ja_images = new JSONArray();
            for (int i = 0; i < ja.length(); i++) {
                ja_images.put(ja.getString(i));
            }
            good.put("xiaoliang", mendian.opt("moth_amount"));
            good.put("good_hfwa", mendian.opt("good_hfwa"));
            good.put("images", ja_images);
            double end_price = mendian.optDouble("price_last_coupon");
            good.put("end_Price", end_price);
            good.put("tm", mendian.optInt("istmall"));
            good.put("tkl", mendian.optString("buy_tkl"));
            good.put("seller_id", mendian.optString("seller_id"));
            good.put("url", xcdkl);
            putIfNumber(good, "yhj", mendian.optDouble("coupon_price"));
            return good;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject parsePintuanGood(JSONObject jSONObj, String xcdkl) {
        try {
            JSONObject mendian = jSONObj.getJSONObject("data");
            JSONObject good = new JSONObject();
            good.put("types", 4);
            String desc = mendian.optString("desc");
            if (desc.equals("null")) {
                desc = "";
            }
            good.put("wenan", desc);
            good.put("pintuan", true);
            good.put("pic_url", mendian.optString("main_image"));
            putIfNumber(good, "good_price", mendian.optDouble("price"));
            putIfNumber(good, "coupon_price", mendian.optDouble("coupon_price"));
            good.put("activity_id", mendian.optString("activityid"));
            good.put("item_id", mendian.optString("item_id"));
            good.put("good_title", mendian.optString("title"));
            good.put("buy_brokerage", mendian.optString("buy_brokerage"));
            if (mendian.has("buy_brokerage")) {
                putIfNumber(good, "fxje", mendian.optDouble("buy_brokerage"));
            } else {
                good.put("fxje", -1);
            }
            try {
                good.put("next_grade_name", mendian.optString("next_grade_name"));
                good.put("next_buy_brokerage", mendian.optString("next_buy_brokerage"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray ja = jSONObj.getJSONObject("data").optJSONArray("small_images");
            if (ja == null) {
                ja = new JSONArray();
            }
            JSONArray ja_images = new JSONArray();

            String muban = mendian.optString("main_image");
            // 把主图加入最前面-------------------
            ja_images.put(muban);
            for (int i = 0; i < ja.length(); i++) {
                ja_images.put(ja.getString(i));
            }

            good.put("xiaoliang", mendian.opt("moth_amount"));
            good.put("good_hfwa", mendian.opt("good_hfwa"));
            good.put("images", ja_images);

            double end_price = mendian.optDouble("price_last_coupon");
            good.put("end_Price", end_price);
            good.put("tm", mendian.optInt("istmall"));
            good.put("tkl", mendian.optString("buy_tkl"));
            good.put("seller_id", mendian.optString("seller_id"));

            good.put("url", xcdkl);
            putIfNumber(good, "yhj", mendian.optDouble("coupon_price"));

            String good_hfwa = mendian.optString("title") + "\n原价" + mendian.optDouble("price") + "元, 拼团价"
                    + mendian.optDouble("price_last_coupon") + "元\n------↓抢购方式↓------\n【点击→→】 "
                    + xcdkl + "\n一键复制口令打开手机淘宝，领券优惠购";
            good.put("good_hfwa", good_hfwa);
            return good;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject parseComposeItem(JSONObject jSONObj) {
        JSONObject good = new JSONObject();
        try {
            JSONArray imagesArr = jSONObj.getJSONArray("images");
            good.put("types", 0);
            String wenan = jSONObj.optString("wenan");
            // 判断wenan
            if (wenan.equals("null")) {
                wenan = "";
            }
            if (UserSession.isLoggedIn()) {
                wenan = StringUtil.replace(wenan, "#邀请码#", UserSession.getInviteCode());
            }
            good.put("wenan", wenan);
            good.put("pic_url", imagesArr.get(0));
            good.put("good_price", 0);
            good.put("coupon_price", 0);
            good.put("activity_id", 0);
            good.put("item_id", 88888);
            good.put("good_title", "");
            good.put("fxje", -1);

            good.put("images", imagesArr);

            double end_price = 0;
            good.put("end_Price", end_price);
            good.put("tm", 0);
            good.put("tkl", "");
            good.put("seller_id", "");
            good.put("url", "");
            good.put("yhj", 0);

            good.put("xiaoliang", jSONObj.opt("moth_amount"));
            good.put("good_hfwa", wenan);

            // 合成相关信息
            String codeSite = jSONObj.optString("code_site");

            if (codeSite.length() > 10) {
                good.put("hecheng", true);
                try {
                    JSONObject mendian = new JSONObject(codeSite);
                    good.put("hechengmx", mendian);
                } catch (JSONException e) {
                    e.printStackTrace();
                    good.put("hecheng", false);

                }
            } else {
                good.put("hecheng", false);
            }
            return good;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject parseGoodDetailWithXc(JSONObject jSONObj, String xcdkl, String xc) {
        try {
            JSONObject mendian = jSONObj.getJSONObject("data");
            JSONObject good = new JSONObject();
            good.put("types", 4);
            String desc = mendian.optString("desc");
            if (desc.equals("null")) {
                desc = "";
            }
            good.put("wenan", desc);
            good.put("pic_url", mendian.optString("main_image"));
            putIfNumber(good, "good_price", mendian.optDouble("price"));
            double couponPrice = mendian.optDouble("coupon_price");
            good.put("coupon_price", couponPrice);
            good.put("activity_id", mendian.optString("activityid"));
            good.put("item_id", mendian.optString("item_id"));
            good.put("good_title", mendian.optString("title"));
            if (mendian.has("buy_brokerage")) {
                putIfNumber(good, "fxje", mendian.optDouble("buy_brokerage"));
            } else {
                good.put("fxje", -1);
            }
            JSONArray ja = jSONObj.getJSONObject("data").optJSONArray("small_images");
            if (ja == null) {
                ja = new JSONArray();
            }
            JSONArray ja_images = new JSONArray();
            // 把主图加入最前面-------------------
            ja_images.put(mendian.optString("main_image"));
            for (int i = 0; i < ja.length(); i++) {
                ja_images.put(ja.getString(i));
            }
            good.put("xiaoliang", mendian.opt("moth_amount"));
            good.put("good_hfwa_xc", xc);
            good.put("images", ja_images);

            double end_price = mendian.optDouble("price_last_coupon");
            good.put("end_Price", end_price);
            good.put("tm", mendian.optInt("istmall"));
            good.put("tkl", mendian.optString("buy_tkl"));
            good.put("seller_id", mendian.optString("seller_id"));
            good.put("url", xcdkl);
            putIfNumber(good, "yhj", mendian.optDouble("coupon_price"));
            putIfNumber(good, "coupon_condition", mendian.optDouble("coupon_condition"));
            return good;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public final void requestGoodDetailFromMapi(String itemId) {
        String[] hn = new String[3];
        String[] hv = new String[3];

        hn[0] = "Content-Type";
        hv[0] = "application/x-www-form-urlencoded;charset=utf-8";
        hn[1] = "Accept";
        hv[1] = "application/json";
        hn[2] = "User-Agent";
        hv[2] = "okhttp/3.11.0";
        String url = "http://mapi.dataoke.com/?v=28&app_version=3.2.1&requestId=860557152474712&id="
                + itemId + "&app_id=YOUR_APP_ID&origin=dtk&uid=null&remove_recommend=1&r=details%2Fdetails";
        executeRequest(21, url, hn, hv, "utf-8", 10000, "GET", true, "");
    }

    // Response delegate — callers receive parsed results via this callback interface.
    public interface GoodsCallback {
        void onGoodsLoaded(JSONArray arr);        // type 1: goods list (parsed JSONArray)

        void onGoodDetail(JSONObject detail, int errCode); // types 2, 3, 21: errCode is the response code

        void onImagesLoaded(List<String> imgs);     // types 18,19: parsed image URL list
    }
}
