/*
 * Shows product entries from `items` in a staggered grid, with a loading footer after the last one
 * while `hasMore` is true. The counting, view-type and footer rules work as in `FeedAdapter`:
 * `getItemViewType` marks position `items.size()` as the footer, and one shared `footerHolder`
 * spans every column. Each card shows a thumbnail, skipping the reload when the URL stored in the
 * image's tag is unchanged, plus a video icon, prices and monthly sales, written in units of
 * 10,000 when long. The title carries an inline platform icon rendered through `Html.fromHtml`,
 * and optional brokerage and coupon badges appear by value. Clicks are passed to `listener` with
 * the position bound.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.R;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ProductAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public DisplayImageOptions imageOptions;

    public MaterialProgressBarx loadingIcon;
    public List<JSONObject> items;
    public boolean showBadge = false;
    Context context;
    int pageIndex = 0;
    boolean hasMore = true;
    private LayoutInflater inflater;
    /**
     * Declared but never filled or read in this adapter's shown code.
     */
    Map<String, ImageSize> imageSizes;
    ProductFooterHolder footerHolder;
    TextView loadingText;
    com.evlenia.bwe.LoadingDialog progressDialog;

    ViewGroup parent;
    /**
     * Receives `onItemClick` with the card's bound position. While null, card clicks do nothing.
     */
    public ProductClickListener listener;
    public interface ProductClickListener {
        void onItemClick(int position);
    }

    public ProductAdapter3(Context context) {
        this.context = context;
        items = new ArrayList<>();
        progressDialog = new com.evlenia.bwe.LoadingDialog(this.context);
        // 设置ProgressDialog 提示信息
        progressDialog.setPrompt("获取资料中...");
        inflater = LayoutInflater.from(context);
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(R.drawable.mmrr);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.mmrr);
        displayOptionsBuilder.showImageOnFail(R.drawable.mmrr);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(false);
        imageOptions = displayOptionsBuilder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
        imageSizes = new HashMap<>();
        footerHolder = new ProductFooterHolder(inflater.inflate(R.layout.jijvjiazai, parent, false));


    }

    public final void setFooterVisible(boolean visible) {
        if (visible) {
            footerHolder.itemView.setVisibility(View.VISIBLE);

        } else {
            footerHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // For example, 20 entries with `hasMore` true give 21 positions, and position 20 is the
        // footer.
        if (hasMore) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }


    @Override
    public final int getItemViewType(int position) {
        if (position == items.size()) {
            return -13;
        } else {
            return -99;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer spans every column; a `ClassCastException` from non-staggered layout params
        // is caught and printed.
        if (position == items.size()) {

            try {
                final StaggeredGridLayoutManager.LayoutParams
                        layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            } catch (Exception e) {
                e.printStackTrace();

            }


            ((BaseHolder) holder).bind(new JSONObject(), position);


        } else if (position < items.size()) {
            ((BaseHolder) holder).bind(items.get(position), position);

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -99:
                return new ProductAdapter3.ProductItemHolder(inflater.inflate(R.layout.xblist21_liu2, parent, false));

            case -13:
                // Every footer request gets the same shared holder.
                return footerHolder;

        }
        return new ProductAdapter3.ProductItemHolder(inflater.inflate(R.layout.xblist21_liu2, parent, false));
    }

    /**
     * Uses the views assigned by the `ProductFooterHolder` constructor.
     */
    public final void setLoadingState(boolean isLoading) {
        if (isLoading) {
            this.loadingIcon.setVisibility(View.VISIBLE);

            this.loadingText.setText("　加载中...　　　");
        } else {
            this.loadingIcon.setVisibility(View.GONE);

            this.loadingText.setText("没有更多宝贝了");
        }
    }

    public final void refresh() {
        // Rebinds every current position, footer included, as a content change without any
        // structural change.
        notifyItemRangeChanged(0, getItemCount());
    }


    /**
     * Binds one product JSON object; the cover image's view tag remembers the last URL so a rebind
     * skips a duplicate load.
     */
    final class ProductItemHolder extends BaseHolder {
        JSONObject item;
        View itemView;

        private ImageView coverImage;
        private TextView titleView;
        private TextView brokerageView;
        private TextView originalPriceView;    //淘宝原价
        private TextView finalPriceView;    //淘宝价
        private TextView couponView;
        private TextView salesView;
        View shopRow;
        View brokerageBg;
        View couponBg;

        View videoIcon;

        public ProductItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverImage = ((ImageView) itemView.findViewById(R.id.avater));

            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            finalPriceView = (TextView) itemView.findViewById(R.id.xianjia);
            couponView = (TextView) itemView.findViewById(R.id.xianjia3);
            brokerageView = (TextView) itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceView = (TextView) itemView.findViewById(R.id.yuanjia);
            salesView = (TextView) itemView.findViewById(R.id.yuexiao);
            shopRow = itemView.findViewById(R.id.ls);
            brokerageBg = itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = itemView.findViewById(R.id.view_detail_head_item_videoIv);
            couponBg = itemView.findViewById(R.id.quan_bj);
        }

        @Override
        public final void bind(Map<String, String> tempData, int position) {

            itemView.setTag(position);
        }

        @Override
        public final void bind(JSONObject item, final int position) {
            itemView.setTag(position);
            this.item = item;
            // `optString` returns an empty string for a missing `good_vid`, which hides the video
            // icon.
            if (item.optString("good_vid").length() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }


            String currentAVUrl = item.optString("good_vid_image");
            if (coverImage.getTag() == null) {
                coverImage.setTag("");
            }
            // The raw URL is compared and stored, while the `thumbnail300` form of it is what gets
            // loaded.
            if (!currentAVUrl.equals(coverImage.getTag().toString())) { //如果不相等，表示是新内容

                ImageLoader.getInstance().displayImage(ImageUrlUtil.thumbnail300(currentAVUrl), coverImage, imageOptions);
            }
            coverImage.setTag(currentAVUrl);

            // `optInt` gives 0 for a missing `good_istmall`, so such products get the second
            // label.
            originalPriceView.setText((item.optInt("good_istmall") == 1 ? "天猫价" : "淘宝价") + "¥ " + item.optString("good_price"));
            String goodAmount = item.optString("good_amount");
            DecimalFormat df = new DecimalFormat("#0.0");

            // Five or more characters are shown in units of 10,000 with one decimal: `"12345"`
            // gives 1.2345, formatted `"1.2"` plus the unit sign. `"9999"` is shown unchanged.
            if (goodAmount.length() > 4) {
                double d = Double.parseDouble(goodAmount);

                goodAmount = df.format((double) d / 10000) + "万";
            }

            salesView.setText("月销" + goodAmount);

//标题
            String g_b_i = "<img src='" + (item.optInt("good_istmall") == 1 ? R.drawable.tianmao
                    : R.drawable.taobao) + "'>";
            // The `img` tag's `src` is a drawable resource id, with a non-breaking space before
            // the title text; the `ImageGetter` below turns that id back into the icon.
            String g_t = item.optString("good_title");
            String html_goodtitle = g_b_i + "&nbsp;" + g_t;
            titleView.setText(Html.fromHtml(html_goodtitle, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Sources come only from the tag built above, so they are numeric resource
                    // ids.
                    int id = Integer.parseInt(source);

                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, id);
                        // Bounds must be set for `Html` to give the drawable a size; the intrinsic
                        // size keeps the icon's natural dimensions.
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {

                        e.printStackTrace();
                    }


                    return d;
                }
            }, null));

            // The badge appears whenever the key exists. The value is printed as a Java `double`,
            // so 3 becomes `"¥3.0"` and 3.5 becomes `"¥3.5"`.
            if (!item.has("buy_brokerage")) {
                brokerageBg.setVisibility(View.GONE);
            } else {
                double buy_brokerage = item.optDouble("buy_brokerage");
                brokerageBg.setVisibility(View.VISIBLE);

                brokerageView.setText("¥" + buy_brokerage);
            }

            // Printed through `double` string conversion, so 20 shows as `"20.0"` and 19.9 as
            // `"19.9"`.
            finalPriceView.setText("" + item.optDouble("good_price_last_coupon"));  //券后价

            String couponString = "";

            // A missing `coupon_price` counts as 0, which hides the coupon badge below.
            double coupon_amount = item.optDouble("coupon_price", 0);

            couponString = "" + df.format((double) coupon_amount);

            // Removes every `".0"`, so 5 formats to `"5.0"` and ends as `"5"`, 5.5 stays `"5.5"`,
            // and 0 becomes `"0"`.
            couponString = StringUtil.replace(couponString, ".0", "");
            try {
                // A zero value or an unparsable string hides the badge; the text is set only on
                // the parse path.
                if (Double.parseDouble(couponString) == 0) {
                    couponBg.setVisibility(View.GONE);
                } else {
                    couponBg.setVisibility(View.VISIBLE);
                }
                couponView.setText(couponString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponBg.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        // The position is the one captured at bind time, not looked up again at
                        // click time.
                        listener.onItemClick(position);
                    }
                }
            });
        }

    }


    /**
     * Building it assigns the adapter's `loadingIcon` and `loadingText` used by `setLoadingState`.
     */
    final class ProductFooterHolder extends BaseHolder {
        public View itemView;

        public ProductFooterHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            loadingIcon = (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) itemView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public final void bind(Map<String, String> tempData, int position) {

            itemView.setTag(position);
        }

        @Override
        public final void bind(JSONObject item, int position) {
            // The footer binds no data, only a position tag.
            itemView.setTag(position);
        }
    }
}
