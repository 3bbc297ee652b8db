/*
 * Shows a list of goods, one JSONObject per row, each with a cover image, a short title, a
 * struck-through original price and a voucher price. Every position uses view type -99 and a
 * GoodsViewHolder. Tapping a row sends a detail request through GoodsRequest and shows
 * loadingDialog while it waits. The callback then either constructs TaobaoAuthHelper (error code
 * 122) or opens okxiangqing with the returned JSON. The dialog and the latest request object are
 * adapter fields, so all rows share them.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    public List<JSONObject> items;

    private LayoutInflater inflater;

    public DisplayImageOptions imageOptions;
    ImageLoader imageLoader;

    LoadingDialog loadingDialog;
    /**
     * Each row tap replaces this, so it holds the most recently started detail request.
     */
    GoodsRequest couponApi;

    public GoodsAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();
        loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setPrompt("获取资料中...");
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        // These image options use the same placeholder for loading, an empty URI and a failure.
        // They cache in memory and on disk and decode to ALPHA_8 bitmaps.
        DisplayImageOptions.Builder B = new DisplayImageOptions.Builder();
        B.showImageOnLoading(R.drawable.mmrr);
        B.showImageForEmptyUri(R.drawable.mmrr);
        B.showImageOnFail(R.drawable.mmrr);
        B.cacheInMemory(true);
        B.cacheOnDisk(true);
        B.considerExifParams(false);
        imageOptions = B.bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return -99;
    }

    /**
     * The holder is cast to BaseHolder and given the row's JSON, so position must index into
     * items.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bind(items.get(position), position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case -99:
            default: {
                return new GoodsViewHolder(inflater.inflate(R.layout.xblist21_qg, viewGroup, false));
            }
        }
    }


    final class GoodsViewHolder extends BaseHolder {
        View itemView;

        private TextView titleView;
        private TextView priceOrigView;
        private TextView priceNowView;
        private ImageView coverView;

        public GoodsViewHolder(View v) {
            super(v);
            itemView = v;

            coverView = (ImageView) v.findViewById(R.id.avater);
            titleView = (TextView) v.findViewById(R.id.biaoti);
            priceNowView = (TextView) v.findViewById(R.id.xianjia);
            priceOrigView = (TextView) v.findViewById(R.id.yuanjia);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            itemView.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject item, int position) {
            itemView.setTag(Integer.valueOf(position));

            String mainImageUrl;
            try {
                // The first entry of "pics" becomes the cover. A missing "pics" array falls back
                // to a fixed drawable URI, while an empty array yields "" from optString.
                JSONArray imgUrls = item.getJSONArray("pics");
                mainImageUrl = imgUrls.optString(0);
            } catch (JSONException e) {
                e.printStackTrace();
                mainImageUrl = "drawable://2131231123";
            }
            // The cover's tag holds the URL last requested for it. Seeding "" on first use lets
            // the comparison below call toString on it.
            if (coverView.getTag() == null) {
                coverView.setTag("");
            }
            // displayImage is skipped when a recycled holder is rebound to the same URL. Otherwise
            // the URL is requested through ImageUrlUtil.thumbnail300.
            if (!mainImageUrl.equals(coverView.getTag().toString())) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail300(mainImageUrl), coverView, imageOptions);
            }
            coverView.setTag(mainImageUrl);

            priceOrigView.setText("¥" + item.optString("orig_price"));
            // setFlags sets the paint's flags to exactly STRIKE_THRU_TEXT_FLAG, replacing any
            // other flags that paint had.
            priceOrigView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            String titleStr = item.optString("goods_short_title");
            // The short title may carry HTML markup, which Html.fromHtml turns into styled text.
            titleView.setText(Html.fromHtml(titleStr));
            priceNowView.setText("¥" + item.optString("voucher_price"));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Only onGoodDetail acts; the image and list callbacks do nothing for this
                    // request.
                    couponApi = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public final void onImagesLoaded(List<String> imageUrls) {
                        }

                        @Override
                        public final void onGoodsLoaded(JSONArray resultsArray) {
                        }

                        @Override
                        public final void onGoodDetail(JSONObject resultJson, int errorCode) {
                            // Error code 122 dismisses the dialog and constructs TaobaoAuthHelper
                            // with the context. Any other code dismisses it and opens okxiangqing
                            // with the result JSON string under "json2".
                            if(errorCode == 122) {
                                loadingDialog.dismiss();
                                new TaobaoAuthHelper(context);
                            } else {
                                loadingDialog.dismiss();
                                Intent intent = new Intent(context, okxiangqing.class);
                                intent.putExtra("json2", resultJson.toString());
                                context.startActivity(intent);
                            }
                        }
                    });
                    try {
                        // getString throws when "goods_id" is absent, so no request is sent and
                        // the dialog is never shown. A missing "quanid" is passed as "".
                        couponApi.requestGoodDetail(item.getString("goods_id"), item.optString("quanid"));
                        loadingDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

}
