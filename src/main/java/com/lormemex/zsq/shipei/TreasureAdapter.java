/*
 * Lists product JSON objects in a RecyclerView, with one trailing loading footer. Each product row
 * shows a thumbnail, prices and sales figures. A tap starts a chain of callbacks: TklConverter
 * produces a code string from the click URL, GoodsRequest fetches the product detail, the row's
 * prices, URL and code are copied into that detail, and ShortUrlConverter produces a short URL
 * before Shengcheng is started with the combined JSON. One shared LoadingDialog is shown before
 * the chain starts and is dismissed wherever a callback ends it.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.ShortUrlConverter;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.TklConverter;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Shengcheng;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TreasureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Product rows only; the footer always sits at the one extra position after them.
     */
    public List<JSONObject> items;

    LoadingDialog loadingDialog;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;
    FooterHolder footerHolder;

    public MaterialProgressBarx loadingIcon;
    TextView loadingText;

    public TreasureAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        // One dialog is reused for every tap, and its prompt is set once here.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setPrompt("获取资料中...");
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The same placeholder drawable is used while loading, for an empty URI and on failure.
        // Images are cached both in memory and on disk.
        builder.showImageOnLoading(R.drawable.mmrr);
        builder.showImageForEmptyUri(R.drawable.mmrr);
        builder.showImageOnFail(R.drawable.mmrr);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        this.imageOptions = builder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
        // Built here so that loadingIcon and loadingText are assigned as soon as the adapter
        // exists.
        footerHolder = new FooterHolder(inflater.inflate(R.layout.jijvjiazai, null, false));
    }

    @Override
    public final int getItemCount() {
        // Always one more than the product count, e.g. 10 products give 11 rows with the footer at
        // position 10.
        return items.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // -13 marks the footer and -99 marks every product row. onCreateViewHolder treats any type
        // other than -13 as a product.
        if (position == items.size()) {
            return -13;
        } else {
            return -99;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer gets an empty JSONObject because it displays no row data.
        if (position == items.size()) {
            ((BaseHolder) holder).bind(new JSONObject(), position);
        } else {
            ((BaseHolder) holder).bind(items.get(position), position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                return new TreasureHolder(inflater.inflate(R.layout.xblist22_pt, parent, false));
            case -13:
                return footerHolder;
        }
    }

    /**
     * Works any time after construction, because the constructor builds the footer that assigns
     * these fields. The footer views are changed directly, without an adapter notification.
     */
    public final void setLoadingState(boolean loading) {
        if (loading) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText("没有更多宝贝了");
        }
    }

    /**
     * Only hides the view; the footer position is still counted by getItemCount.
     */
    public final void setFooterVisible(boolean visible) {
        if (visible) {
            footerHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            footerHolder.itemView.setVisibility(View.GONE);
        }
    }

    public final void refresh() {
        notifyItemRangeChanged(0, getItemCount());
    }

    final class FooterHolder extends BaseHolder {

        public View itemView;

        public FooterHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Assigns the enclosing adapter's fields, which is how setLoadingState reaches the
            // footer.
            loadingIcon = itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = itemView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            itemView.setTag(position);
        }
    }

    final class TreasureHolder extends BaseHolder {

        View itemView;
        private ImageView avatar;
        private TextView titleText;
        private TextView priceText;
        private TextView originalPriceText;
        private TextView salesText;
        private TextView groupPriceText;
        private TextView soldText;

        public TreasureHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            avatar = itemView.findViewById(R.id.avater);
            titleText = itemView.findViewById(R.id.biaoti);
            priceText = itemView.findViewById(R.id.xianjia);
            originalPriceText = itemView.findViewById(R.id.yuanjian);
            salesText = itemView.findViewById(R.id.renshu);
            groupPriceText = itemView.findViewById(R.id.pingtuanjia);
            soldText = itemView.findViewById(R.id.yiqiang);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public final void bind(final JSONObject object, int position) {
            itemView.setTag(position);
            // optString gives "" for a missing key. The avatar tag holds the last URL requested
            // for this recycled view, so the image is reloaded only when the URL changes.
            String picUrl = object.optString("pict_url");
            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            if (!picUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail300(picUrl), avatar, imageOptions);
            }
            avatar.setTag(picUrl);

            // Always two decimals and at least one integer digit, e.g. 3.5 becomes "3.50" and
            // 0.456 becomes "0.46".
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            double originalPrice = object.optDouble("orig_price");
            // optDouble yields NaN for a missing or non-numeric value. Replacing it with 0 makes
            // the text read ¥0.00 instead of NaN.
            if (Double.isNaN(originalPrice)) {
                originalPrice = 0.0D;
            }
            originalPriceText.setText("¥" + decimalFormat.format(originalPrice));
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            String where_buy = object.optString("where_buy");
            // where_buy is preferred; title is used when where_buy is missing or empty.
            if (where_buy.length() == 0) {
                where_buy = object.optString("title");
            }
            // A user_type of 1 picks the first image source, and anything else picks the second.
            // imgGetter parses the number and loads it as a drawable.
            String isTmail = object.optInt("user_type") == 1 ? ("<img src='2131231201'>") : ("<img src='2131231200'>");
            titleText.setText(Html.fromHtml(isTmail + "&nbsp;" + where_buy, imgGetter, null));

            double couponPrice = object.optDouble("jdd_price");
            if (Double.isNaN(couponPrice)) {
                couponPrice = 0.0D;
            }
            priceText.setText("¥" + decimalFormat.format(couponPrice));
            salesText.setText(object.optString("jdd_num") + "人团");
            // The saving is the original price minus the group price, e.g. 29.90 - 19.90 shows
            // "拼团省：10.00元". It goes negative if the group price is higher.
            groupPriceText.setText("拼团省：" + decimalFormat.format(originalPrice - couponPrice) + "元");
            soldText.setText("已抢：" + object.optString("sell_num"));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Unlike the display code above, these reads are strict. Any missing key
                        // throws before the dialog is shown, so the tap only prints a stack trace.
                        final String goodsItemId = object.getString("item_id");

                        String tmpUrl = object.getString("click_url");
                        // A value without an http prefix, such as one starting with //, gets
                        // "https:" prepended. The picture URL below gets "http:" instead.
                        if (!tmpUrl.startsWith("http")) {
                            tmpUrl = "https:" + tmpUrl;
                        }
                        final String clickUrl = tmpUrl;

                        String tmpUrl1 = object.getString("pict_url");
                        if (!tmpUrl1.startsWith("http")) {
                            tmpUrl1 = "http:" + tmpUrl1;
                        }
                        final String pictUrl = tmpUrl1;

                        final String baokuanTitle = object.getString("title");
                        final double price = object.getDouble("orig_price");
                        final double priceLastCoupon = object.getDouble("jdd_price");

                        final String desc;
                        String couponDesc = object.getString("item_description");
                        // Descriptions shorter than five characters are replaced with an empty
                        // string.
                        if (couponDesc.length() < 5) {
                            desc = "";
                        } else {
                            desc = couponDesc;
                        }

                        loadingDialog.show();

                        new TklConverter(clickUrl, baokuanTitle, pictUrl, new TklConverter.TklCallback() {
                            @Override
                            public void onResult(final String tkl) {
                                // An empty code ends the chain here and only dismisses the dialog.
                                if (tkl.length() > 0) {

                                    new GoodsRequest(new GoodsRequest.GoodsCallback() {
                                        @Override
                                        public void onGoodDetail(final JSONObject json, int code) {
                                            // Result code 122 stops the chain and constructs the
                                            // auth helper, without opening Shengcheng.
                                            if (code == 122) {
                                                loadingDialog.dismiss();
                                                new TaobaoAuthHelper(context);
                                            } else {
                                                try {
                                                    // The fetched detail's "data" object is enriched
                                                    // with the list row's link, code, prices and
                                                    // description, so parsePintuanGood sees them
                                                    // alongside the fetched fields.
                                                    String goodsItemId2 = json.getJSONObject("data").optString("item_id");
                                                    json.getJSONObject("data").put("buy_url", clickUrl);
                                                    json.getJSONObject("data").put("buy_tkl", tkl);
                                                    json.getJSONObject("data").put("price", price);
                                                    json.getJSONObject("data").put("price_last_coupon", priceLastCoupon);
                                                    json.getJSONObject("data").put("desc", desc);

                                                    // All three values must be non-empty. Otherwise the
                                                    // dialog is dismissed and nothing opens.
                                                    if (goodsItemId2.length() > 0 && clickUrl.length() > 0 && tkl.length() > 0) {
                                                        new ShortUrlConverter(clickUrl, tkl, goodsItemId2, new ShortUrlConverter.ShortUrlCallback() {
                                                            @Override
                                                            public void onResult(String url) {
                                                                loadingDialog.dismiss();
                                                                // An empty short URL shows a failure toast instead
                                                                // of opening Shengcheng.
                                                                if (url.length() > 0) {
                                                                    Intent intent = new Intent(context, Shengcheng.class);
                                                                    intent.putExtra("json", GoodsRequest.parsePintuanGood(json, url).toString());
                                                                    context.startActivity(intent);
                                                                } else {
                                                                    Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        loadingDialog.dismiss();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onGoodsLoaded(JSONArray goods) {

                                        }

                                        @Override
                                        public void onImagesLoaded(List<String> images) {

                                        }
                                    }).requestGoodDetail(goodsItemId, "");

                                } else {
                                    loadingDialog.dismiss();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    // resolves the drawable resource ids used as <img src> in the title html
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        // Receives each img src from the title HTML. A source that does not parse as an int
        // returns null.
        @Override
        public Drawable getDrawable(String source) {
            int id;
            try {
                id = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                return null;
            }

            Drawable drawable = null;
            try {
                drawable = ContextCompat.getDrawable(context, id);
                // Bounds are set to the drawable's intrinsic size, so it is drawn inline at its
                // natural dimensions.
                drawable.setBounds(0, 0,
                        drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };

}
