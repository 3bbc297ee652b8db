/*
 * Loads the goods of one category. loadGoods always asks for page 1 of nineCateGoods with a signed
 * GET as code 2. That answer's recommends, goods and cac_id go to onNavigationGoods. Code 3
 * answers pass goods and cac_id to onGoods. Code 1 answers are not passed to the listener; when
 * complete enough, their raw text is written to preferences instead.
 */
package com.lormemex.zsq.net.request;

import com.lormemex.zsq.net.HttpRequest;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.ResultListener;
import com.lormemex.zsqdlb.util.PrefsUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类商品加载器：按分类加载商品，并缓存导航数据
 */
public final class CategoryGoodsLoader implements ResultListener {

    CategoryGoodsCallback listener;
    public String categoryId = "";
    public String baseUrl = "";
    String name = "";
    boolean busy = false;
    public int page = 1;

    /** 分类商品回调 */
    public interface CategoryGoodsCallback {
        void onNavigationGoods(JSONArray recArr, JSONArray goodsArr, String cacheKey);
        void onGoods(JSONArray goodsArr, String cacheKey);
    }

    public CategoryGoodsLoader(String cateId, CategoryGoodsCallback listener) {
        this.listener = listener;
        this.categoryId = cateId;
        // Unlike the other loaders, baseUrl holds only the decoded prefix; the endpoint path is
        // added per request in loadGoods.
        baseUrl = ImageUrlUtil.decryptUrl("wqfN0VsasIF/S4yx/FXdWxd03gi1LIBcePyKN8KfA5I=");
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
                JSONArray navItems = jsonObject.getJSONObject("data").getJSONArray("navigation");
                JSONArray catItems = jsonObject.getJSONObject("data").getJSONArray("category");
                // The raw text is stored only when navigation has exactly six items and category
                // has at least one, so a short answer does not replace the stored copy. For
                // example, five navigation items leave the old value in place.
                if (navItems.length() == 6 && catItems.length() > 0) {
                    PrefsUtil.putString("moren_json", "jkjby_json", result);
                }
            } catch (JSONException e) {
                // A parse failure here is only printed; no callback runs for code 1.
                e.printStackTrace();
            }
        }
        if (requestCode == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // All three values come from data. If any one is missing, the whole call falls to
                // the catch, so the listener never gets a partial result.
                listener.onNavigationGoods(
                        jsonObject.getJSONObject("data").getJSONArray("recommends"),
                        jsonObject.getJSONObject("data").getJSONArray("goods"),
                        jsonObject.getJSONObject("data").getString("cac_id"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onNavigationGoods(new JSONArray(), new JSONArray(), "");
            }
        }
        if (requestCode == 3) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // cac_id is handed back as the cacheKey argument. A failure sends "" for it along
                // with an empty goods array.
                listener.onGoods(
                        jsonObject.getJSONObject("data").getJSONArray("goods"),
                        jsonObject.getJSONObject("data").getString("cac_id"));
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onGoods(new JSONArray(), "");
            }
        }
    }

    /** 加载分类商品（第一页） */
    public final void loadGoods() {
        String[] parasmName = {"token"};
        String[] values = {UserSession.getToken()};

        // page is reset before the query is built, so every call asks for page 1 and leaves the
        // field at 1.
        page = 1;
        // Example query: page=1&cate_id=<id>&timestamp=<ts>, followed by the signature that
        // signQuery computes over this whole address.
        String url = baseUrl + "/v1/app/dtk/nineCateGoods?page=" + page + "&cate_id="
                + categoryId + "&timestamp=" + TimeUtil.currentTimestamp(2);
        url = url + ImageUrlUtil.signQuery(url);

        // This is sent as code 2, so its answer goes to onNavigationGoods rather than onGoods.
        request(2, url, parasmName, values, "utf-8", "GET", "");
    }

    @Override
    public final void onBytesResult(byte[] result, String userID, int requestCode) {
    }
}
