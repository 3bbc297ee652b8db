/*
 * Feeds a RecyclerView of goods built from JSON objects. Position 0 is a header row with a mode
 * toggle, positions 1..n are goods rows, and an optional last row shows loading status. Each goods
 * row first shows fields from its own list object. If a cached detail object exists for its favId
 * in the map loaded from CartCouponStore, the row then overlays price, sales, a title icon,
 * commission and coupon values. The header's toggle text is shared state: every goods bind reads
 * it, and pressing it rebinds all rows. Tapping a goods row fetches its detail through
 * GoodsRequest behind a loading dialog, then opens okxiangqing with the result.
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

public final class FavoriteGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    LoadingDialog loadingDialog;
    public DisplayImageOptions imageOptions;//图片缓存配置
    /**
     * Goods rows; the object at index i is shown at adapter position i + 1 because position 0 is
     * the header.
     */
    public List<JSONObject> items;


    /**
     * Point into the single header row and are assigned by the FooterHolder constructor. The label
     * on viewAllButton doubles as the display mode that every goods bind reads.
     */
    public TextView earnText1, earnText2,thirdText, viewAllButton;

    private FooterHolder footerHolder;
    private LayoutInflater inflater;
    GoodsRequest favRequest;
    /**
     * Replaced in the constructor by the store's coupon map, keyed by the favId of a goods object.
     * Entries whose JSON text is under 50 characters are ignored when binding.
     */
    public Map<String,JSONObject> detailCache = new HashMap<>();

    LoadingHolder loadingHolder;
    /**
     * loadingIcon and loadingText are assigned by the LoadingHolder constructor, so
     * setLoadingState works only after construction.
     */
    public MaterialProgressBarx loadingIcon;
    TextView loadingText;
    /**
     * When false the loading row is not counted, so position items.size()+1 is never requested.
     */
    boolean hasFooter = true;
    int counter = 0;


    ViewGroup parent;

    public FavoriteGoodsAdapter(Context context) {
        // Order matters: the header holder built below sets viewAllButton, which ItemHolder.bind
        // dereferences, so both single-instance holders are created before any binding can happen.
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


        // The header and loading rows are inflated once here, and onCreateViewHolder hands back
        // these same instances rather than inflating new ones.
        loadingHolder = new LoadingHolder(inflater.inflate(R.layout.jijvjiazai, parent, false));

        footerHolder = new FooterHolder(inflater.inflate(R.layout.ok_chaquantou, parent, false));
    }

    /**
     * Hides or shows the whole loading row; setLoadingState instead switches the icon and text
     * inside it.
     */
    public final void setLoading(boolean loading){
        if (loading) {
            loadingHolder.view.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.view.setVisibility(View.GONE);
        }
    }

    /**
     * Selects which of two icon pairs goes in front of a cached item's title. When true, the title
     * uses the pair built into cs.
     */
    public boolean couponOnly = false;

    /**
     * Example: with 3 items and hasFooter true the count is 5: header, three goods rows, and the
     * loading row at position 4. With hasFooter false it is 4 and the loading row is dropped.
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

        // With 3 items, position 4 returns -13 and positions 1 to 3 return -99.
        if (position == items.size()+1) return -13;
        else return -99;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header and loading rows bind an empty JSONObject because their bind only tags the view.
        // Goods rows read items at position - 1, so position 1 binds items[0].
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
        // Loading and header types return the prebuilt holders. Goods rows inflate a fresh
        // xblist22 layout into the RecyclerView parent each time.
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
     * Header row holder, returned for position 0. Its constructor publishes the header views into
     * the adapter's public fields.
     */
    final class FooterHolder extends BaseHolder {

        public View view;

        public FooterHolder(View itemView) {
            super(itemView);

            view = itemView;

            earnText1 = (TextView) itemView.findViewById(R.id.xok_geren_yongjin_shang_je1);
            earnText2 = (TextView) itemView.findViewById(R.id.xok_geren_yongjin_shang_je2);
            thirdText = (TextView) itemView.findViewById(R.id.text3);
            // The two extra header views are made visible only when UserSession.getOrder() exceeds
            // 1; otherwise they keep the layout's visibility.
            if(UserSession.getOrder()>1) {
                itemView.findViewById(R.id.text3bj).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.text3bjfg).setVisibility(View.VISIBLE);
            }

            viewAllButton = (TextView) itemView.findViewById(R.id.chakan);
            // Flips the label between the two texts, then rebinds every row so each goods bind
            // re-reads the label and updates cardBg.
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
         * Both bind overloads only record the position as the view tag.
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
     * Changes the icon and prompt inside the loading row: the spinner and a loading text while
     * loading, otherwise a no-more-records text.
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
     * Goods row holder. bind fills it from a list object and, when present, the cached detail
     * object for its favId.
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
            // The video marker shows only when good_vid is a non-empty string; optString yields an
            // empty string when the key is missing.
            if(url.optString("good_vid").length()>0)videoIcon.setVisibility(View.VISIBLE);
            else videoIcon.setVisibility(View.GONE);

            // cardBg starts out visible only while the header button shows the coupon-only label.
            // The coupon step below can still switch it on.
            if(!viewAllButton.getText().toString().equals("仅看优惠券")) {
                cardBg.setVisibility(View.GONE);
            }else {
                cardBg.setVisibility(View.VISIBLE);
            }
            try {
                // Each tap creates a new GoodsRequest and stores it in the shared favRequest
                // field. The callback dismisses the dialog shown after the request starts.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vie) {
                        favRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                            @Override
                            public void onGoodsLoaded(JSONArray array) {

                            }

                            // When onGoodDetail reports 122, the dialog is closed and a
                            // TaobaoAuthHelper is built instead of opening the detail screen.
                            @Override
                            public void onGoodDetail(JSONObject object, int position) {

                            /* 关闭对话框 */
                                if(position == 122){
                                    loadingDialog.dismiss();
                                        TaobaoAuthHelper helper = new TaobaoAuthHelper(context);

                                }else{
                                    loadingDialog.dismiss();
                                    // The detail object travels to okxiangqing as its JSON text
                                    // under the extra key json2.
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
                            // A missing favId throws before show() runs, so no dialog appears and
                            // no request is made.
                            favRequest.requestGoodDetail(url.getString("favId"), "");
                            loadingDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                    // 仅在图片地址变化时重新加载
                    final String picUrl = url.optString("itemPic");

                    // The avatar tag holds the last URL displayed; seeding it with an empty string
                    // keeps the toString call below from failing on a fresh view.
                    if(avatar.getTag() == null) {
                        avatar.setTag("");
                    }

                    // Reloading is skipped when a recycled row gets the same URL again. Otherwise
                    // the URL is passed through ImageUrlUtil.thumbnail300 and loaded with the
                    // shared options.
                    if (!picUrl.equals(avatar.getTag().toString())) {
                        ImageLoader.getInstance().displayImage(ImageUrlUtil.thumbnail300(picUrl),
                                avatar, imageOptions);


                    }

                    avatar.setTag(picUrl);

                // These defaults come from the list object alone and are what a row keeps when it
                // has no usable cached detail.
                originalPriceText.setText(url.optString("price"));
                salesText.setText("");
                // getString throws when itemTitle is missing. The catch at the end then skips
                // every step below, including the cache lookup.
                titleText.setText(url.getString("itemTitle"));
                commissionBg.setVisibility(View.GONE);

                String priceGX = url.optString("price");

                // Strips the full-width yen sign, so a price of ￥12.5 shows as 12.5.
                priceText.setText(StringUtil.replace(priceGX, "￥", ""));

                // Coupon and commission badges are reset for every bind so a recycled row does not
                // keep values from an earlier item.
                couponBg.setVisibility(View.GONE);
                commissionBg.setVisibility(View.GONE);
                // The detail object comes only from the map loaded at construction; rows without
                // an entry keep the defaults above.
                if (detailCache.get(url.getString("favId")) != null) {

                   final JSONObject object = detailCache.get(url.getString("favId"));

                    // 缓存数据过短时不显示详情
                    if (object.toString().length() < 50) return;

                    // Example: istmall 1 and price 99 give 天猫价¥ 99; any other istmall value gives
                    // the 淘宝价 prefix.
                    originalPriceText.setText(new StringBuilder().append(object.optInt("istmall") == 1 ? "天猫价" : "淘宝价").append("¥ ").append(object.optString("price")).toString());

                    // good_moth_amount is preferred, and moth_amount is used only when that key is
                    // absent.
                    salesText.setText(new StringBuilder().append("月销").append(object.has("good_moth_amount") ? object.optString("good_moth_amount") : object.optString("moth_amount")).toString());


                    // 标题前的图标以资源 id 作为 img 的 src
                    String cs = new StringBuilder().append(object.optInt("istmall") == 1 ? "<img src='2131231023'>" : "<img src='2131231022'>").append("&nbsp;").append(url.getString("itemTitle")).toString();


                    // The chosen string puts an img tag before the title. Html.fromHtml turns the
                    // tag into a drawable through the getter below.
                    String csw = !couponOnly?new StringBuilder().append(object.optInt("istmall") == 1 ? "<img src='2131230897'>" : "<img src='2131230896'>").append("&nbsp;").append(url.getString("itemTitle")).toString():cs;
                    titleText.setText(Html.fromHtml(csw, new Html.ImageGetter() {

                        @Override
                        public Drawable getDrawable(String source) {
                            // The img src is parsed as a resource id. The drawable is sized to its
                            // intrinsic bounds, and a missing resource yields null after logging.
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

                    // Example: buy_brokerage 3 shows as ¥3.0 because the double is printed with
                    // String.valueOf.
                    if (!object.has("buy_brokerage")) {
                        commissionBg.setVisibility(View.GONE);
                    } else {
                        double bk = object.optDouble("buy_brokerage");
                        commissionBg.setVisibility(View.VISIBLE);
                        commissionText.setText("¥" + String.valueOf(bk));
                    }


                    // The shown price is replaced by price_last_coupon, printed as a double.
                    priceText.setText(""+object.optDouble("price_last_coupon"));
                    DecimalFormat df = new DecimalFormat("#0.0");
                    try {
                        // A missing coupon_price counts as 0. Example: 5 formats as 5.0 and
                        // becomes 5, while 5.5 stays 5.5 and 0 becomes 0, which hides the badge.
                        String couponPriceStr = StringUtil.replace(df.format(Double.parseDouble("" + object.optDouble("coupon_price", 0))), ".0", "");

                        if (Double.parseDouble(couponPriceStr) == 0) {
                            couponBg.setVisibility(View.GONE);
                        } else {
                            couponBg.setVisibility(View.VISIBLE);
                        }

                        couponText.setText(couponPriceStr);

                        // A positive coupon shows cardBg even when the header is not in
                        // coupon-only mode.
                        if(object.optDouble("coupon_price" , 0)>0) {
                            cardBg.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        // If the formatted text cannot be parsed back, the coupon badge stays
                        // hidden.
                        e.printStackTrace();
                        couponBg.setVisibility(View.GONE);
                    }



                }

            } catch (JSONException e) {
                // Any JSONException leaves the row with whatever was set before the throw.
                e.printStackTrace();
            }
        }
    }


    /**
     * Loading row holder; its constructor publishes the spinner and prompt into the adapter fields
     * used by setLoadingState.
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
     * Marks every position, header and loading row included, as changed, so onBindViewHolder runs
     * again for each visible row.
     */
    public final void refresh() {
        this.notifyItemRangeChanged(0, this.getItemCount());
    }
}
