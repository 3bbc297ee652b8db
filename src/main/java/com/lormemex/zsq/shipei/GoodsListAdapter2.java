/*
 * Feeds a RecyclerView of goods built from JSON objects. Position 0 holds a header with a mode
 * toggle, positions 1..n hold goods rows, and an optional final row shows loading status. A goods
 * row is first filled from its own list object. When the map loaded from CartCouponStore has a
 * detail object for the row's id, that object overrides price, sales, title icon, commission and
 * coupon display. The header button's label is shared state read by every goods bind, and pressing
 * it rebinds all rows. Tapping a goods row requests its detail through GoodsRequest while a
 * loading dialog shows, then opens okxiangqing with the returned JSON.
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

public final class GoodsListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    LoadingDialog loadingDialog;
    public DisplayImageOptions imageOptions;//图片缓存配置
    /**
     * Goods objects; index i appears at adapter position i + 1 since the header occupies position
     * 0.
     */
    public List<JSONObject> items;


    /**
     * Set by the FooterHolder constructor to views inside the single header row. viewAllButton's
     * label also acts as the mode flag that goods binds read.
     */
    public TextView earnText1, earnText2,thirdText, viewAllButton;

    private FooterHolder footerHolder;
    private LayoutInflater inflater;
    GoodsRequest favRequest;
    /**
     * Overwritten in the constructor with the store's coupon map, keyed by a goods object's id. A
     * cached entry whose JSON text is shorter than 50 characters is not displayed.
     */
    public Map<String,JSONObject> detailCache = new HashMap<>();

    LoadingHolder loadingHolder;
    /**
     * loadingIcon and loadingText are filled in by the LoadingHolder constructor during adapter
     * construction.
     */
    public MaterialProgressBarx loadingIcon;
    TextView loadingText;
    /**
     * Controls whether the loading row is part of the item count; when false, position
     * items.size()+1 is never requested.
     */
    boolean hasFooter = true;
    int counter = 0;


    ViewGroup parent;

    public GoodsListAdapter2(Context context) {
        // The holders built at the end of this constructor must exist before any bind, because
        // ItemHolder.bind reads viewAllButton, which only the header holder sets.
        detailCache = CartCouponStore.getInstance(context).queryCoupons();
        this.context = context;
        items = new ArrayList<>();
        loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setPrompt("获取资料中...");

        inflater = LayoutInflater.from(context);


        // Image options shared by every goods row. The same drawable shows while loading, for an empty URI and on failure;
        // the bitmaps are decoded as ALPHA_8.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.mmrr);
        builder.showImageForEmptyUri(R.drawable.mmrr);
        builder.showImageOnFail(R.drawable.mmrr);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        final Bitmap.Config config = Bitmap.Config.ALPHA_8;
        imageOptions = builder.bitmapConfig(config).build();


        // Header and loading rows are inflated once; onCreateViewHolder returns these instances
        // for their view types.
        loadingHolder = new LoadingHolder(inflater.inflate(R.layout.jijvjiazai, parent, false));

        footerHolder = new FooterHolder(inflater.inflate(R.layout.ok_chaquantou, parent, false));
    }

    /**
     * Shows or hides the entire loading row, unlike setLoadingState, which changes its contents.
     */
    public final void setLoading(boolean loading){
        if (loading) {
            loadingHolder.view.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.view.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the icon pair placed before a cached item's title; when true the pair in cs is used.
     */
    public boolean couponOnly = false;

    /**
     * Example: 2 items with hasFooter true give 4 positions: header, two goods rows, and the
     * loading row at 3. Without the flag there are 3 and no loading row.
     */
    @Override
    public final int getItemCount() {
        if(hasFooter){
            return items.size() + 2;
        }else{
            return items.size() + 1;
        }
    }

    // -12：顶部栏，-13：加载提示，-99：商品条目
    @Override
    public final int getItemViewType(int position) {
        if (position == 0) return -12;

        // With 2 items, position 3 is the loading row and positions 1 and 2 are goods rows.
        if (position == items.size()+1) return -13;
        else return -99;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Non-goods rows receive an empty JSONObject since their bind only tags the view. Goods
        // rows use items at position - 1, so position 2 binds items[1].
        if (position == items.size()+1)
            ((BaseHolder) holder).bind(new JSONObject(), position);
        else if (position == 0)
            ((BaseHolder) holder).bind(new JSONObject(), position);
        else {
            ((BaseHolder) holder).bind(items.get(position - 1), position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, final int arg1) {
        // Loading and header types reuse the prebuilt holders; goods rows get a newly inflated
        // xblist22 view attached to the given parent.
        switch (arg1) {
            case -13:
                return loadingHolder;
            case -99:
                ItemHolder localItemHolder = new ItemHolder(inflater.inflate(R.layout.xblist22,
                        arg0, false));
                return localItemHolder;
        }


        switch (arg1) {
            case -12:
                return footerHolder;
            default:
                ItemHolder localItemHolder1 = new ItemHolder(
                        inflater.inflate(R.layout.xblist22, arg0, false));
                return localItemHolder1;

        }

    }


    /**
     * Holder returned for position 0. Building it stores the header views in the adapter's public
     * fields.
     */
    final class FooterHolder extends BaseHolder {

        public View view;

        public FooterHolder(View itemView) {
            super(itemView);

            view = itemView;

            earnText1 = (TextView) itemView.findViewById(R.id.xok_geren_yongjin_shang_je1);
            earnText2 = (TextView) itemView.findViewById(R.id.xok_geren_yongjin_shang_je2);
            thirdText = (TextView) itemView.findViewById(R.id.text3);
            // The two extra header views are only switched on when UserSession.getOrder() is
            // greater than 1; otherwise the layout decides.
            if(UserSession.getOrder()>1) {
                itemView.findViewById(R.id.text3bj).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.text3bjfg).setVisibility(View.VISIBLE);
            }

            viewAllButton = (TextView) itemView.findViewById(R.id.chakan);
            // Alternates the label between its two texts and rebinds all rows, which re-evaluates
            // cardBg in every goods row.
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(!viewAllButton.getText().toString().equals("仅看优惠券")) {
                        viewAllButton.setText("仅看优惠券");
                    }else {
                        viewAllButton.setText("查看所有商品");
                    }

                    refresh();
                }
            });
        }


        /**
         * The header bind ignores its data and stores only the position as the tag.
         */
        @Override
        public final void bind(Map<String, String> url, int position) {
            view.setTag(position);
        }

        @Override
        public final void bind(JSONObject url, int position) {
            view.setTag(position);
        }
    }

    /**
     * While loading, shows the spinner and a loading prompt; otherwise hides the spinner and shows
     * a no-more-records message.
     */
    public final void setLoadingState(boolean isLoading){
        if(isLoading) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText("没有更多记录了");
        }
    }

    /**
     * Goods row holder, filled from a list object and, when cached, from the detail object stored
     * under the item's id.
     */
    final class ItemHolder extends BaseHolder {

        View itemView;

        private ImageView avatar;


        private TextView titleText;
        private TextView priceText;
        private TextView originalPriceText;
        private TextView salesText;

        View divider;
        View commissionBg;
        private TextView commissionText;
        View videoIcon;
        View couponBg;
        private TextView couponText;
        View cardBg;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView =itemView;


            cardBg =(View) itemView.findViewById(R.id.bjbj);
            avatar = (ImageView) itemView.findViewById(R.id.avater);
            titleText = (TextView) itemView.findViewById(R.id.biaoti);
            priceText = (TextView) itemView.findViewById(R.id.xianjia);
            couponText = (TextView) itemView.findViewById(R.id.xianjia3);
            commissionText = (TextView) itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceText = (TextView) itemView.findViewById(R.id.yuanjia);
            salesText = (TextView) itemView.findViewById(R.id.yuexiao);

            divider = (View) itemView.findViewById(R.id.ls);
            commissionBg = (View) itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = (View) itemView.findViewById(R.id.view_detail_head_item_videoIv);
            couponBg = (View) itemView.findViewById(R.id.quan_bj);

        }

        @Override
        public final void bind(Map<String, String> url, int position) {
            itemView.setTag(position);
        }

        @Override
        public final void bind(final JSONObject url, int position) {
            itemView.setTag(position);
            // A non-empty good_vid shows the video marker; a missing key reads as an empty string
            // and hides it.
            if(url.optString("good_vid").length()>0)videoIcon.setVisibility(View.VISIBLE);
            else videoIcon.setVisibility(View.GONE);

            // Initial cardBg follows the header label; a positive coupon in the cached detail can
            // switch it on later in the bind.
            if(!viewAllButton.getText().toString().equals("仅看优惠券")) {
                cardBg.setVisibility(View.GONE);
            }else {
                cardBg.setVisibility(View.VISIBLE);
            }
            try {
                // A fresh GoodsRequest is created per tap and kept in favRequest. The dialog shown
                // after the request is dismissed in onGoodDetail.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vie) {
                        favRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                            @Override
                            public void onGoodsLoaded(JSONArray array) {

                            }

                            // A reported value of 122 closes the dialog and constructs a
                            // TaobaoAuthHelper; any other value opens the detail screen.
                            @Override
                            public void onGoodDetail(JSONObject object, int position) {

                            /* 关闭对话框 */
                                if(position == 122){
                                    loadingDialog.dismiss();
                                        TaobaoAuthHelper helper = new TaobaoAuthHelper(context);

                                }else{
                                    loadingDialog.dismiss();
                                    // The detail JSON is passed as a string extra named json2.
                                    Intent intent = new Intent(context, okxiangqing.class);

                                    intent.putExtra("json2", object.toString());
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onImagesLoaded(List<String> images) {
                            }
                        });
                        try {
                            // If id is missing, getString throws first, so neither the request nor
                            // the dialog happens.
                            favRequest.requestGoodDetail(url.getString("id"), "");
                            loadingDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                    // 仅在图片地址变化时重新加载
                    final String picUrl = url.optString("pic");

                    // The avatar tag remembers the URL last shown. An empty-string seed lets the
                    // comparison below run on a view that was never bound.
                    if(avatar.getTag() == null) {
                        avatar.setTag("");
                    }

                    // A recycled row showing the same pic URL keeps its current image. A new URL
                    // goes through ImageUrlUtil.thumbnail300 and loads with the shared options.
                    if (!picUrl.equals(avatar.getTag().toString())) {
                        ImageLoader.getInstance().displayImage(ImageUrlUtil.thumbnail300(picUrl),
                                avatar, imageOptions);


                    }

                    avatar.setTag(picUrl);

                // Values from the list object only; they stay on screen when no usable cache entry
                // exists.
                originalPriceText.setText(url.optString("price"));
                salesText.setText("");
                // A missing title throws here and jumps to the catch, skipping the badges and
                // cache overlay below.
                titleText.setText(url.getString("title"));
                commissionBg.setVisibility(View.GONE);

                String priceGX = url.optString("price");

                // Removes the full-width yen sign, for example ￥8.8 becomes 8.8.
                priceText.setText(StringUtil.replace(priceGX, "￥", ""));

                // Both badges are hidden first so a reused row never keeps another item's coupon
                // or commission.
                couponBg.setVisibility(View.GONE);
                commissionBg.setVisibility(View.GONE);
                // Only entries already present in the map from construction are used here.
                if (detailCache.get(url.getString("id")) != null) {

                   final JSONObject object = detailCache.get(url.getString("id"));

                    // 缓存数据过短时不显示详情
                    if (object.toString().length() < 50) return;

                    // Example: istmall 0 with price 20 shows 淘宝价¥ 20; istmall 1 switches the
                    // prefix to 天猫价.
                    originalPriceText.setText(new StringBuilder().append(object.optInt("istmall") == 1 ? "天猫价" : "淘宝价").append("¥ ").append(object.optString("price")).toString());

                    // Monthly sales come from good_moth_amount when that key exists, else from
                    // moth_amount.
                    salesText.setText(new StringBuilder().append("月销").append(object.has("good_moth_amount") ? object.optString("good_moth_amount") : object.optString("moth_amount")).toString());


                    // 标题前的图标以资源 id 作为 img 的 src
                    String cs = new StringBuilder().append(object.optInt("istmall") == 1 ? "<img src='2131231023'>" : "<img src='2131231022'>").append("&nbsp;").append(url.getString("title")).toString();


                    // An img tag is prefixed to the title; Html.fromHtml resolves it through the
                    // getter below.
                    String csw = !couponOnly?new StringBuilder().append(object.optInt("istmall") == 1 ? "<img src='2131230897'>" : "<img src='2131230896'>").append("&nbsp;").append(url.getString("title")).toString():cs;
                    titleText.setText(Html.fromHtml(csw, new Html.ImageGetter() {

                        @Override
                        public Drawable getDrawable(String source) {
                            // The src text is read as a resource id. A found drawable is bounded
                            // to its intrinsic size, and a missing one gives null after logging.
                            int i = Integer.parseInt(source);
                            Drawable d = null;
                            try {
                                d = ContextCompat.getDrawable(context, i);
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            return d;
                        }
                    }, null));

                    // With buy_brokerage 2.5 the commission badge shows ¥2.5; without the key it
                    // stays hidden.
                    if (!object.has("buy_brokerage")) {
                        commissionBg.setVisibility(View.GONE);
                    } else {
                        double bk = object.optDouble("buy_brokerage");
                        commissionBg.setVisibility(View.VISIBLE);
                        commissionText.setText("¥" + String.valueOf(bk));
                    }


                    // The price field now shows price_last_coupon as a double.
                    priceText.setText(""+object.optDouble("price_last_coupon"));
                    DecimalFormat df = new DecimalFormat("#0.0");
                    try {
                        // An absent coupon_price is 0. Example: 10 becomes 10.0 and then 10, 3.5
                        // stays 3.5, and 0 becomes 0, which keeps the badge hidden.
                        String couponPriceStr = StringUtil.replace(df.format(Double.parseDouble("" + object.optDouble("coupon_price", 0))), ".0", "");

                        if (Double.parseDouble(couponPriceStr) == 0) {
                            couponBg.setVisibility(View.GONE);
                        } else {
                            couponBg.setVisibility(View.VISIBLE);
                        }

                        couponText.setText(couponPriceStr);

                        // Any positive coupon forces cardBg visible regardless of the header mode.
                        if(object.optDouble("coupon_price" , 0)>0) {
                            cardBg.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        // A parse failure logs and keeps the coupon badge hidden.
                        e.printStackTrace();
                        couponBg.setVisibility(View.GONE);
                    }



                }

            } catch (JSONException e) {
                // On a JSONException the row keeps whatever fields were set before the throw.
                e.printStackTrace();
            }
        }
    }


    /**
     * Holder for the loading row; building it stores the spinner and prompt views used by
     * setLoadingState.
     */
    final class LoadingHolder extends BaseHolder {

        public View view;


        public LoadingHolder(View itemView) {
            super(itemView);

            view = itemView;

            loadingIcon = (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) itemView.findViewById(R.id.jrt_jiazaitishi);

        }


        @Override
        public final void bind(Map<String, String> url, int position) {
            view.setTag(position);
        }

        @Override
        public final void bind(JSONObject url, int position) {
            view.setTag(position);
        }
    }


    /**
     * Notifies a change across all positions, including header and loading row, so every visible
     * row is bound again.
     */
    public final void refresh() {
        this.notifyItemRangeChanged(0, this.getItemCount());
    }
}
