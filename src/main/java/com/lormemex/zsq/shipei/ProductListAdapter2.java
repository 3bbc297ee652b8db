/*
 * A RecyclerView adapter for a product list with one extra row at each end. Position 0 shows the
 * footerHolder row, position items.size() + 1 shows the headerHolder row, and each position
 * between binds items.get(position - 1). Product rows read a fields object from each item. When
 * the item's itemId is in itemInfoCache, the row also shows shop type, sales, commission, coupon
 * and final price from that cached record. Tapping a row fetches the item's detail with
 * GoodsRequest behind a LoadingDialog and opens okxiangqing with the result. Both end holders are
 * built once, and they also fill the public view fields that the product rows read while binding.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.database.CartCouponStore;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqing;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final   class ProductListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each item needs a fields object with itemId, title, pic and a pay object. If one is missing,
     * that row's bind stops partway and prints a JSONException.
     */
    public  List<JSONObject> items;

    GoodsRequest goodsApi;

    public DisplayImageOptions imageOptions;
    public TextView loadingTip;
    Context context;
    LoadingDialog loadingDialog;
    Map<String, ImageSize> viewCache;
    HeaderHolder headerHolder;
    /**
     * The constructor replaces this map with the store's coupon records; bind looks entries up by
     * the item's itemId string.
     */
    public Map<String, JSONObject> itemInfoCache = new HashMap<String, JSONObject>();
    /**
     * When false, getItemCount drops the final headerHolder row and keeps only the position-0
     * extra row.
     */
    boolean showHeader = true;
    public MaterialProgressBarx loadingIcon;
    private FooterHolder footerHolder;
    public TextView commissionText1;
    public TextView commissionText2;
    public TextView promoText;
    ViewGroup parentView;

    /**
     * Chooses which pair of inline icons goes in front of a cached item's title; the default,
     * false, uses the second pair.
     */
    public boolean showOriginalTitle = false;
    int pageOffset = 0;
    /**
     * Assigned when footerHolder is built. Its text acts as the flag that every product row checks
     * while binding.
     */
    public TextView viewCouponButton;

    public ProductListAdapter2(Context context) {
        itemInfoCache = CartCouponStore.getInstance(context).queryCoupons();
        this.context = context;
        this.items = new ArrayList<JSONObject>();
        loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setPrompt("获取资料中...");
        this.inflater = LayoutInflater.from(context);
        // Rows show R.drawable.mmrr while loading, for an empty URL and on failure. Images are
        // cached in memory and on disk and decoded as ALPHA_8 bitmaps.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.mmrr);
        builder.showImageForEmptyUri(R.drawable.mmrr);
        builder.showImageOnFail(R.drawable.mmrr);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        this.imageOptions = builder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
        this.viewCache = new HashMap<String, ImageSize>();
        // Both end holders are built here rather than in onCreateViewHolder, so each exists once.
        // Their constructors set loadingIcon, loadingTip, the commission texts, promoText and
        // viewCouponButton before any row is bound.
        this.headerHolder = new HeaderHolder(this.inflater.inflate(R.layout.jijvjiazai, this.parentView, false));
        this.footerHolder = new FooterHolder(this.inflater.inflate(R.layout.ok_chaquantou, this.parentView, false));
    }

    /**
     * Changes only the view's visibility, not the item count, so the headerHolder row keeps its
     * slot at the end.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            this.headerHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            this.headerHolder.rootView.setVisibility(View.GONE);
        }
    }


    @Override
    public final int getItemCount() {
        // For example, 3 items with showHeader true give 5 rows: the extra row at 0, the items at
        // 1-3 and the headerHolder row at 4.
        if (this.showHeader) {
            return this.items.size() + 2;
        } else {
            return this.items.size() + 1;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 maps to -12 and position items.size() + 1 maps to -13. onCreateViewHolder
        // turns -12 into footerHolder and -13 into headerHolder.
        if (position == 0) {
            return -12;
        }

        if (position == (this.items.size() + 1)) {
            return -13;
        }

        return -99;
    }

    @Override   // android.support.v7.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Both end rows are bound with an empty JSONObject, which their holders use only to set
        // the tag. Product rows are shifted by one because position 0 is an extra row.
        if (position == this.items.size() + 1) {
            ((BaseHolder) viewHolder).bind(new JSONObject(), position);
        } else if (position == 0) {
            ((BaseHolder) viewHolder).bind(new JSONObject(), position);
        } else {
            ((BaseHolder)viewHolder).bind(this.items.get(position - 1), position);
        }
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case -99:
                return new ItemHolder(this.inflater.inflate(R.layout.xblist22, viewGroup, false));
            case -13:
                // Returns the same shared instance every time, so this row's views are the ones
                // setLoadingVisible and the public fields refer to.
                return this.headerHolder;
            case -12:
                return this.footerHolder;
            default:
                return new ItemHolder(this.inflater.inflate(R.layout.xblist22, viewGroup, false));
        }
    }


    private LayoutInflater inflater;

    public final void refresh() {
        // Rebinds every row, including both end rows, so a changed viewCouponButton label or
        // showOriginalTitle value reaches the product rows.
        notifyItemRangeChanged(0, getItemCount());
    }

    final class HeaderHolder extends BaseHolder {
        public View rootView;

        public HeaderHolder(View v) {
            super(v);
            this.rootView = v;
            // Writes the adapter's loadingIcon and loadingTip fields, which stay null until the
            // constructor builds this holder.
            loadingIcon = (MaterialProgressBarx) v.findViewById(R.id.jrt_loading_icon);
            loadingTip = (TextView) v.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            this.rootView.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(JSONObject JsonObject, int position) {
            this.rootView.setTag(Integer.valueOf(position));
        }
    }


    final class FooterHolder extends BaseHolder {
        public View rootView;

        public FooterHolder(View v) {
            super(v);
            this.rootView = v;
            commissionText1 = (TextView) v.findViewById(R.id.xok_geren_yongjin_shang_je1);
            commissionText2 = (TextView) v.findViewById(R.id.xok_geren_yongjin_shang_je2);
            promoText = (TextView) v.findViewById(R.id.text3);
            // text3bj and text3bjfg are made visible only when UserSession.getOrder() is above 1;
            // otherwise they keep the visibility set in the layout.
            if (UserSession.getOrder() > 1) {
                v.findViewById(R.id.text3bj).setVisibility(View.VISIBLE);
                v.findViewById(R.id.text3bjfg).setVisibility(View.VISIBLE);
            }
            viewCouponButton = (TextView)v.findViewById(R.id.chakan);
            viewCouponButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentLabel = viewCouponButton.getText().toString();
                    // Flips the label between the two strings. For example, a tap on a button
                    // reading "仅看优惠券" changes it to "查看所有商品", and refresh then rebinds every row
                    // so the rows read the new label.
                    if (!currentLabel.equals("仅看优惠券")) {
                        viewCouponButton.setText("仅看优惠券");
                    } else {
                        viewCouponButton.setText("查看所有商品");
                    }
                    refresh();
                }
            });
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            this.rootView.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(JSONObject JsonObject, int position) {
            this.rootView.setTag(Integer.valueOf(position));
        }
    }

    final class ItemHolder extends BaseHolder {
        View itemView;
        private ImageView avatar;

        private TextView priceText;

        private TextView salesText;

        private TextView couponText;

        private TextView titleText;

        private TextView commissionText;


        private TextView originalPriceText;

        View divider;

        View couponBg;

        View commissionBg;
        View videoIcon;
        View background;


        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            background = itemView.findViewById(R.id.bjbj);
            avatar = (ImageView) itemView.findViewById(R.id.avater);
            titleText = (TextView) itemView.findViewById(R.id.biaoti);
            priceText = (TextView) itemView.findViewById(R.id.xianjia);
            couponText = (TextView) itemView.findViewById(R.id.xianjia3);
            commissionText = (TextView) itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceText = (TextView) itemView.findViewById(R.id.yuanjia);
            salesText = (TextView) itemView.findViewById(R.id.yuexiao);
            this.divider = itemView.findViewById(R.id.ls);
            this.commissionBg = itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = itemView.findViewById(R.id.view_detail_head_item_videoIv);
            couponBg = itemView.findViewById(R.id.quan_bj);
        }

        @Override
        public final void bind(Map<String, String> map, int position) {
            this.itemView.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject JsonObject, int position) {
            itemView.setTag(position);
            if (JsonObject.optString("good_vid").length() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            // A row hides its background whenever the button's label is anything other than
            // "仅看优惠券". A cached coupon_price above 0, further down, makes it visible again.
            String currentLabel = viewCouponButton.getText().toString();
            if (!currentLabel.equals("仅看优惠券")) {
                background.setVisibility(View.GONE);
            } else {
                background.setVisibility(View.VISIBLE);
            }
            try {
                // A new listener is set on every bind, so a recycled row always opens the item it
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap stores a new GoodsRequest in goodsApi, replacing the one from
                        // any earlier tap.
                        goodsApi = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                            @Override
                            public void onGoodsLoaded(JSONArray products) {
                            }

                            @Override
                            public void onGoodDetail(JSONObject result, int actionOption) {
                                if (actionOption == 122) {
                                    loadingDialog.dismiss();
                                    new TaobaoAuthHelper(context);
                                    return;
                                }
                                loadingDialog.dismiss();
                                Intent intent = new Intent(context, okxiangqing.class);
                                // The detail screen receives the whole reply as a JSON string
                                // under the json2 extra.
                                intent.putExtra("json2", result.toString());
                                context.startActivity(intent);
                            }

                            @Override
                            public void onImagesLoaded(List<String> imageUrls) {
                            }
                        });

                        try {
                            // The empty second argument fills the activity id. The dialog is shown
                            // only if fields.itemId can be read, because a JSONException skips
                            // that line.
                            goodsApi.requestGoodDetail(JsonObject.getJSONObject("fields").getString("itemId"), "");
                            loadingDialog.show();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                });
                String pictureUrl = JsonObject.getJSONObject("fields").optString("pic");
                // The avatar's tag holds the URL last loaded into it; a fresh view gets an empty
                // string so toString below works.
                if (avatar.getTag() == null)
                    avatar.setTag("");
                // Skips displayImage when the view already shows this URL, as when refresh rebinds
                // an unchanged row. A recycled view with a different URL loads
                // ImageUrlUtil.thumbnail300 of the new URL.
                if (!pictureUrl.equals(avatar.getTag().toString())) {
                    ImageLoader.getInstance().displayImage(ImageUrlUtil.thumbnail300(pictureUrl), avatar, imageOptions);
                }
                avatar.setTag(pictureUrl);

                // These defaults are written on every bind, so a recycled view drops the previous
                // item's cached values when this item has no cache entry.
                originalPriceText.setText(JsonObject.getJSONObject("fields").getJSONObject("pay").optString("nowTitle"));
                salesText.setText("");
                titleText.setText(JsonObject.getJSONObject("fields").getString("title"));
                commissionBg.setVisibility(View.GONE);
                String postFix = JsonObject.getJSONObject("fields").getJSONObject("pay").optString("nowTitle");
                priceText.setText(StringUtil.replace(postFix, "\uffe5", ""));
                couponBg.setVisibility(View.GONE);
                commissionBg.setVisibility(View.GONE);

                if (itemInfoCache.get(JsonObject.getJSONObject("fields").getString("itemId")) != null) {
                    final JSONObject itemInfo = itemInfoCache.get(JsonObject.getJSONObject("fields").getString("itemId"));
                    // A cached record whose JSON text is under 50 characters ends the bind here
                    // and leaves the defaults above in place.
                    if (itemInfo.toString().length() < 50) {
                        return;
                    }
                    // An istmall value of 1 picks the first label and icon of each pair; any other
                    // or missing value picks the second.
                    String shopType = itemInfo.optInt("istmall") == 1 ? "天猫价" : "淘宝价";
                    originalPriceText.setText(shopType + "\u00a5 " + itemInfo.optString("price"));
                    salesText.setText("月销" + (itemInfo.has("good_moth_amount") ? itemInfo.optString("good_moth_amount") : itemInfo.optString("moth_amount")));

                    // The ImageGetter below parses each src as an integer and loads it as a
                    // drawable resource id; the &nbsp; keeps a space between the icon and the
                    // title.
                    String titleString = (itemInfo.optInt("istmall") == 1 ? "<img src='2131231023'>" : "<img src='2131231022'>") + "&nbsp;" + JsonObject.getJSONObject("fields").getString("title");

                    if (!showOriginalTitle) {
                        titleString = (itemInfo.optInt("istmall") == 1 ? "<img src='2131230897'>" : "<img src='2131230896'>") + "&nbsp;" + JsonObject.getJSONObject("fields").getString("title");
                    }

                    titleText.setText(Html.fromHtml(titleString, new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String id) {
                            int rId = Integer.parseInt(id);
                            Drawable d = null;
                            try {
                                // Bounds are set to the drawable's intrinsic size because the text
                                // span draws the image within its bounds.
                                d = ContextCompat.getDrawable(context, rId);
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            return d;
                        }
                    }, null));

                    if (!itemInfo.has("buy_brokerage")) {
                        commissionBg.setVisibility(View.GONE);
                    } else {
                        double money = itemInfo.optDouble("buy_brokerage");
                        commissionBg.setVisibility(View.VISIBLE);
                        // The value prints as a double: for example, 3 gives "¥3.0" and 1.25 gives
                        // "¥1.25".
                        commissionText.setText("\u00a5" + money);
                    }

                    // optDouble returns NaN when price_last_coupon is missing, and the text then
                    // reads "NaN".
                    priceText.setText("" + itemInfo.optDouble("price_last_coupon"));
                    // Formats to one decimal place (for example, a coupon_price of 5 gives "5.0"
                    // and 10.04 gives "10.0"). StringUtil.replace is then applied with ".0", and
                    // the result is parsed back.
                    DecimalFormat df = new DecimalFormat("#0.0");
                    try {
                        String money = "" + itemInfo.optDouble("coupon_price", 0);
                        String ddd = df.format(Double.parseDouble(money));
                        ddd = StringUtil.replace(ddd, ".0", "");
                        // A parsed value of 0, which also covers a missing coupon_price, hides the
                        // coupon badge; any other value shows it.
                        if (Double.parseDouble(ddd) == 0) {
                            couponBg.setVisibility(View.GONE);
                        } else {
                            couponBg.setVisibility(View.VISIBLE);
                        }
                        couponText.setText(ddd);
                        if (itemInfo.optDouble("coupon_price", 0) > 0) {
                            background.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        // A value that fails to parse hides the coupon badge and leaves couponText
                        // as it was.
                        e.printStackTrace();
                        couponBg.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
