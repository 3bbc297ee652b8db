package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Taobao's H5 item detail (mtop.taobao.detail.getdetail) for the goods page: services,
 * shop, first comment, comment tags, Juhuasuan sale, video, questions and shipping. request()
 * sets the call up, start() sends it.
 */
public final class TaobaoDetailRequest implements ResultListener {
    Callback callback;
    /**
     * Four empty slots until request() replaces them with the caller's arrays.
     */
    public String[] headerNames = new String[4];
    public String[] headerValues = new String[4];
    public String itemId = "";
    public String cookie = "";
    int what;
    String url;
    String charset;
    int timeout;
    String method;
    String extra;

    public interface Callback {
        void onServices(String summary, List<Map<String, String>> services);

        void onShop(String commentCount, String logo, String name, String badge1, String badge2,
                    String score1, String score2, String score3, String level1, String level2, String level3);

        void onComment(String avatar, String userName, String text);

        void onTags(List<String> tags);

        void onFlashSale(String soldLabel, long start, long end, String image, String label);

        void onFlashSaleCount(int sold, long start, long end, String image, String label);

        void onVideoId(String videoId);

        void onQuestions(String title, String image1, String text1, String sub1, String image2, String text2, String sub2);

        void onShipping(String fee, String shipFrom, String sold);
    }

    public TaobaoDetailRequest(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the call; start(), which reads these fields, must come after it.
     */
    public final void request(int what, String url, String[] keys, String[] values, String charset, int timeout, String method, String extra) {
        this.what = what;
        this.url = url;
        this.headerNames = keys;
        this.headerValues = values;
        this.charset = charset;
        this.timeout = timeout;
        this.method = method;
        this.extra = extra;
    }

    public final void start() {
        new HttpRequest(what, url, null, headerNames, headerValues, charset, timeout, this, method, true, extra);
    }

    private static String http(String url) {
        return url.startsWith("//") ? "http:" + url : url;
    }

    @Override
    public final void onStringResult(String body, String extra, int what) {
        try {
            // A missing data or apiStack, or an apiStack value that isn't a JSON string, throws
            // here and skips every callback.
            JSONObject data = new JSONObject(body).getJSONObject("data");
            // the page's dynamic part is a JSON string in apiStack
            JSONObject stack = new JSONObject(data.getJSONArray("apiStack").getJSONObject(0).getString("value"));
            // rate is optional; an empty object keeps the reads below from failing and yields
            // their defaults.
            JSONObject rate = data.optJSONObject("rate") == null ? new JSONObject() : data.getJSONObject("rate");

            // With no consumerProtection, or one without items, the list is empty, but onServices
            // is still called.
            JSONArray protections = stack.optJSONObject("consumerProtection") == null ? new JSONArray()
                    : stack.getJSONObject("consumerProtection").optJSONArray("items");
            List<Map<String, String>> services = new ArrayList<>();
            StringBuilder summary = new StringBuilder();
            for (int i = 0; protections != null && i < protections.length(); i++) {
                Map<String, String> service = new HashMap<>();
                service.put("biaoti", protections.getJSONObject(i).optString("title"));
                service.put("neirong", protections.getJSONObject(i).optString("desc"));
                services.add(service);
                // Titles are joined with " · ", e.g. A and B give "A · B".
                summary.append(summary.length() > 0 ? " · " : "").append(service.get("biaoti"));
            }
            callback.onServices(summary.toString(), services);

            JSONObject seller = data.optJSONObject("seller");
            if (seller != null) {
                JSONArray ev = seller.optJSONArray("evaluates") == null ? new JSONArray() : seller.getJSONArray("evaluates");
                String[] scores = {"", "", ""}, levels = {"", "", ""};
                // At most three shop evaluations are read; missing ones stay "".
                for (int i = 0; i < 3 && i < ev.length(); i++) {
                    scores[i] = ev.getJSONObject(i).optString("score").trim();
                    levels[i] = ev.getJSONObject(i).optString("levelText");
                }
                // The comment count falls back to "0" when rate has no totalCount.
                callback.onShop(rate.optString("totalCount", "0"), http(seller.optString("shopIcon")), seller.optString("shopName"),
                        http(seller.optString("creditLevelIcon")), http(seller.optString("shopTypeIcon")),
                        scores[0], scores[1], scores[2], levels[0], levels[1], levels[2]);
            }

            JSONArray rates = rate.optJSONArray("rateList");
            if (rates != null && rates.length() > 0) {
                // Only the first comment is passed on.
                JSONObject r = rates.getJSONObject(0);
                callback.onComment(http(r.optString("headPic")), r.optString("userName"), r.optString("content"));
            }
            JSONArray keywords = rate.optJSONArray("keywords");
            if (keywords != null && keywords.length() > 0) {
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < keywords.length(); i++) {
                    // Each tag reads word(count), e.g. "good(12)".
                    tags.add(keywords.getJSONObject(i).optString("word") + "(" + keywords.getJSONObject(i).optString("count") + ")");
                }
                callback.onTags(tags);
            }

            JSONObject vertical = stack.optJSONObject("vertical") == null ? new JSONObject() : stack.getJSONObject("vertical");
            JSONObject jhs = vertical.optJSONObject("jhs");
            if (jhs != null) {
                long start = jhs.optLong("startTime"), end = jhs.optLong("endTime");
                String image = http(jhs.optString("brandLogo")), label = jhs.optString("title");
                // Exactly one of the two is called: the numeric soldCount when present, otherwise
                // the soldText label.
                if (jhs.has("soldCount")) callback.onFlashSaleCount(jhs.optInt("soldCount"), start, end, image, label);
                else callback.onFlashSale(jhs.optString("soldText"), start, end, image, label);
            }
            JSONObject ask = vertical.optJSONObject("askAll");
            if (ask != null) {
                JSONArray list = ask.optJSONArray("modelList") == null ? new JSONArray() : ask.getJSONArray("modelList");
                String[] q = {"", "", "", "", "", ""};
                // The first two questions fill q in threes (icon, text, answer count); absent ones
                // stay "".
                for (int i = 0; i < 2 && i < list.length(); i++) {
                    q[i * 3] = http(list.getJSONObject(i).optString("askIcon"));
                    q[i * 3 + 1] = list.getJSONObject(i).optString("askText");
                    q[i * 3 + 2] = list.getJSONObject(i).optString("answerCountText");
                }
                callback.onQuestions(ask.optString("askText"), q[0], q[1], q[2], q[3], q[4], q[5]);
            }

            JSONObject item = data.optJSONObject("item");
            JSONArray videos = item == null ? null : item.optJSONArray("videos");
            if (videos != null && videos.length() > 0) callback.onVideoId(videos.getJSONObject(0).optString("videoId"));

            JSONObject delivery = stack.optJSONObject("delivery");
            if (delivery != null) {
                // The sold count comes from the stack's item, not data.item, and is "" when
                // absent.
                JSONObject stackItem = stack.optJSONObject("item");
                callback.onShipping(delivery.optString("postage"), delivery.optString("from"),
                        stackItem == null ? "" : stackItem.optString("sellCount"));
            }
        } catch (JSONException e) {
            // A parse error midway keeps the callbacks already made and skips the rest.
            e.printStackTrace();
        }
    }

    @Override
    public final void onBytesResult(byte[] data, String extra, int what) {
    }
}
