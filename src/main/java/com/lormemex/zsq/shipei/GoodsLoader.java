/*
 * Fills in missing purchase details for the entries of a response's goods array while a progress
 * dialog is shown, then hands the whole response to a LoadCallback. The constructor decides for
 * each entry whether it already counts as done, and fires a GoodsRequest detail lookup for each
 * entry that is not done and lacks a tkl. Each reply either converts the buy link through
 * ShortUrlConverter and replaces the matching entries, or marks them with status 1. Both paths end
 * in refreshProgress, which recounts the array and fires the callback once no entry is still
 * waiting. Entries are edited inside response's own goods array, which is the array goods holds.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.ShortUrlConverter;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.application;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final  class GoodsLoader {
    Context context;
    JSONArray goods;
    JSONObject response;
    int processedCount;
    LoadingDialog loadingDialog;
    LoadCallback callback;
    String lastStatus = "";
    String[] pendingTkl = new String[2];
    String[] pendingItemIds = new String[2];

    /**
     * Throws JSONException if json has no goods array. With an empty array the loop does nothing,
     * so the dialog is dismissed and callback2 fires before the constructor returns; otherwise the
     * callback may fire from a later network reply.
     */
    public GoodsLoader(Context context, JSONObject json, LoadCallback callback2) throws JSONException {
        this.response = json;
        this.context = context;
        this.processedCount = 0;
        this.callback = callback2;
        this.goods = json.getJSONArray("goods");
        this.loadingDialog = new LoadingDialog(this.context);
        this.loadingDialog.setPrompt("获取资料中(1/" + this.goods.length() + ")...");
        this.loadingDialog.show();
        boolean goodsComplete = true;
        for (int i = 0; i < this.goods.length(); i++) {
            // An entry counts as done when good_status is anything but "0" (a missing value counts
            // as "0") or good_item_id is "88888". It then gets a status key copied from
            // good_status, unless it already has one.
            if (!this.goods.getJSONObject(i).optString("good_status", "0").equals("0") || this.goods.getJSONObject(i).optString("good_item_id").equals("88888")) {
                if (!this.goods.getJSONObject(i).has("status")) {
                    this.goods.getJSONObject(i).put("status", this.goods.getJSONObject(i).optString("good_status", "0"));
                }
            } else if (this.goods.getJSONObject(i).optString("tkl").length() == 0) {
                // Reached only for an entry with good_status "0" and an empty tkl. An entry that
                // already has a tkl gets no request and counts as done.
                String goodsId = this.goods.getJSONObject(i).optString("good_item_id");
                String activityId = this.goods.getJSONObject(i).optString("activity_id");
                // Passes main_url to ImageLoader with a throwaway ImageView that is never attached
                // to any layout.
                ImageView imageView = new ImageView(context);
                ImageLoader.getInstance().displayImage(this.goods.getJSONObject(i).optString("main_url"), imageView, application.imageOptions);
                goodsComplete = false;
                new GoodsRequest(new GoodsRequest.GoodsCallback() {
                    @Override
                    public void onGoodsLoaded(JSONArray products) {
                    }

                    @Override
                    public void onGoodDetail(final JSONObject result, int actionOption) {
                        // Action code 122 closes the dialog and creates a TaobaoAuthHelper. The
                        // entry stays pending, and this reply never reaches the callback.
                        if (actionOption == 122) {
                            loadingDialog.dismiss();
                            new TaobaoAuthHelper(context);
                            return;
                        }
                        try {
                            String tklFromDetail = result.getJSONObject("data").optString("buy_url");
                            String taoToken = result.getJSONObject("data").optString("buy_tkl");
                            String itemId = result.getJSONObject("data").optString("item_id");
                            // The short-link path needs both buy_url and buy_tkl to be non-empty.
                            // If either is empty, the reply falls through to the status-1 marking
                            // below.
                            if (tklFromDetail.length() != 0 && taoToken.length() != 0) {
                                new ShortUrlConverter(tklFromDetail, taoToken, itemId, new ShortUrlConverter.ShortUrlCallback() {
                                    @Override
                                    public void onResult(String shortUrl) {
                                        if (shortUrl.length() > 0) {
                                            try {
                                                for (int i = 0; i < response.getJSONArray("goods").length(); ++i) {
                                                    try {
                                                        // Replaces every entry whose good_item_id equals the
                                                        // reply's item_id with the parsed detail, keeping
                                                        // the old main_url and good_status. A JSONException
                                                        // on one entry is printed and the loop moves on.
                                                        if (response.getJSONArray("goods").getJSONObject(i).getString("good_item_id").equals(result.getJSONObject("data").getString("item_id"))) {
                                                            String old_main_url = response.getJSONArray("goods").getJSONObject(i).getString("main_url");
                                                            int oldStatus = response.getJSONArray("goods").getJSONObject(i).optInt("good_status");
                                                            response.getJSONArray("goods").put(i, GoodsRequest.parseGoodDetailPlain(result, shortUrl));
                                                            response.getJSONArray("goods").getJSONObject(i).put("main_url", old_main_url);
                                                            response.getJSONArray("goods").getJSONObject(i).put("good_status", oldStatus);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                refreshProgress();
                                            } catch (JSONException e) {
                                                loadingDialog.dismiss();
                                                Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // An empty short link closes the dialog and shows a
                                            // toast without calling refreshProgress, so the
                                            // callback does not fire for this reply.
                                            loadingDialog.dismiss();
                                            Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // Returns so the status-1 marking below is skipped; the
                                // converter's reply finishes this entry instead.
                                return;
                            }
                            try {
                                for (int index = 0; index < response.getJSONArray("goods").length(); ++index) {
                                    try {
                                        if (response.getJSONArray("goods").getJSONObject(index).getString("good_item_id").equals(result.getJSONObject("data").getString("item_id"))) {
                                            // Setting good_status to 1 makes refreshProgress count
                                            // this entry as done.
                                            response.getJSONArray("goods").getJSONObject(index).put("good_status", 1);
                                            response.getJSONArray("goods").getJSONObject(index).put("status", 1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                refreshProgress();
                            } catch (JSONException e) {
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // A reply without a data object lands here: the dialog closes and the
                            // callback is not called.
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onImagesLoaded(List<String> imageUrls) {
                    }
                }).requestGoodDetail(goodsId, activityId);
            }
        }
        // goodsComplete stays true only when the loop fired no request.
        if (goodsComplete) {
            this.loadingDialog.dismiss();
            callback2.onResult(json);
        }
    }

    public static interface LoadCallback {
        void onResult(JSONObject json);
    }

    /**
     * For example, with 3 goods where 2 are done and 1 still has good_status "0" and no tkl, the
     * prompt reads (2/3) and nothing fires. Once that entry is marked, the prompt reads (3/3), the
     * dialog closes and the callback receives response.
     */
    public final void refreshProgress() {
        boolean allGoodsCompleted = true;
        int loadedGoodsCount = 0;
        try {
            for (int i = 0; i < this.goods.length(); i++) {
                // This checks "good_item_id", as the constructor does, and also "item_id".
                if (!this.goods.getJSONObject(i).optString("good_status", "0").equals("0") || this.goods.getJSONObject(i).optString("good_item_id").equals("88888") || this.goods.getJSONObject(i).optString("item_id").equals("88888")) {
                    loadedGoodsCount++;
                } else if (this.goods.getJSONObject(i).optString("tkl").length() == 0) {
                    allGoodsCompleted = false;
                } else {
                    loadedGoodsCount++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.loadingDialog.setPrompt("获取资料中(" + loadedGoodsCount + "/" + this.goods.length() + ")...");
        if (allGoodsCompleted) {
            this.loadingDialog.dismiss();
            this.callback.onResult(this.response);
        }
    }
}
