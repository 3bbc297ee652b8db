/*
 * Feeds a RecyclerView with a mixed home-page list: rows from items, then rows from moreItems,
 * then one trailing loading row while hasMore is true. getItemViewType maps each position to a
 * view type, and onCreateViewHolder maps that type to a holder. The type is the row's hunhe value,
 * or one of two goods layouts chosen by imageMode. onBindViewHolder hands the row's JSONObject to
 * the holder's bind. The loading, carousel and container holders are built once in the constructor
 * and returned every time their type is requested, while every other type gets a new inflated
 * holder. Goods rows fetch details through GoodsRequest when clicked, ad rows open Liulanqi with
 * the ad's jump_url, and banner rows remember scaled image sizes per URL.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrorio.keshi.CornerLabelView;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqing;
import com.valbevan.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selects the goods layout (type 0 with xblist21 when true, type -99 with xblist22 when false)
     * and which badge title GoodsViewHolder.bind renders.
     */
    public boolean imageMode = false;
    /**
     * Screen width in pixels, where 0 means not read yet; the banner load callback fills it from
     * the Activity's display metrics on first use and reuses it afterwards.
     */
    int screenWidth = 0;
    /**
     * Rows shown first; a row here may carry a nonzero hunhe that selects a non-goods view type.
     */
    public List<JSONObject> items;
    /**
     * Rows shown after items at position minus items.size(); getItemViewType always renders them
     * as goods rows and ignores any hunhe they carry.
     */
    public List<JSONObject> moreItems;
    public ContainerViewHolder containerHolder;
    public LunViewHolder lunHolder;
    /**
     * Assigned by the LoadingViewHolder constructor, so it is non-null once the adapter
     * constructor has finished; setLoadingState relies on that.
     */
    public MaterialProgressBarx loadingBar;
    TextView loadingText;
    ViewGroup parentGroup;
    LoadingViewHolder loadingHolder;
    Context context;
    ImageLoader imageLoader;
    public DisplayImageOptions goodsOptions;
    public DisplayImageOptions adOptions;
    ItemClickListener listener;
    /**
     * Adds one extra trailing position for the loading row; while it is false no position maps to
     * the loading type.
     */
    boolean hasMore = true;
    /**
     * Banner image URL to the pixel size computed after that image first loaded; a hit makes later
     * binds of the same URL use fixed dimensions instead of auto scaling.
     */
    Map<String, ImageSize> imageSizeCache;
    /**
     * Replaced with a new request on every goods click, so it only refers to the most recent
     * click.
     */
    GoodsRequest detailRequest;
    LoadingDialog loadingDialog;
    private LayoutInflater inflater;

    public HomeFeedAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.moreItems = new ArrayList<>();
        this.loadingDialog = new LoadingDialog(context);
        // Prompt shown by loadingDialog while a goods detail request is in flight.
        loadingDialog.setPrompt("获取资料中...");

        this.inflater = LayoutInflater.from(context);

        this.imageLoader = ImageLoader.getInstance();
        // Goods images show the mmrr drawable while loading, for an empty URI and on failure; both
        // option sets cache in memory and on disk and decode with ALPHA_8.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.mmrr);
        builder.showImageForEmptyUri(R.drawable.mmrr);
        builder.showImageOnFail(R.drawable.mmrr);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        builder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        this.goodsOptions = builder.bitmapConfig(Bitmap.Config.ALPHA_8).build();


        // Ad options set no placeholder drawables, so an ad image view keeps whatever it showed
        // until the new image arrives.
        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.cacheInMemory(true);
        builder2.cacheOnDisk(true);
        builder2.considerExifParams(false);
        builder2.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        this.adOptions = builder2.bitmapConfig(Bitmap.Config.ALPHA_8).build();


        // Built eagerly so that loadingBar and loadingText exist before setLoadingState or
        // setLoadingVisible is called; the same instance is returned for every -13 view type.
        this.loadingHolder = new LoadingViewHolder(inflater.inflate(R.layout.jijvjiazai, parentGroup, false));
        // Inflated without a parent; onCreateViewHolder returns this one instance for every -1
        // view type.
        this.lunHolder = new LunViewHolder(inflater.inflate(R.layout.shouye_lun, null));
        // Wraps a bare LinearLayout made here; the holder is public so code holding the adapter
        // can reach its container.
        this.containerHolder = new ContainerViewHolder(new LinearLayout(context));
        imageSizeCache = new HashMap<>();
    }

    /**
     * Changes only the loading row's visibility and leaves hasMore alone, so getItemCount and
     * positions do not change.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // Example: 3 items, 5 moreItems and hasMore true give 9 rows, the last at position 8 being
        // the loading row; with hasMore false the count is 8.
        if (hasMore) {
            return items.size() + moreItems.size() + 1;
        }
        return items.size() + moreItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType;
        // The loading row sits at index items.size() + moreItems.size(), which exists only while
        // hasMore adds the extra slot.
        if (position == items.size() + moreItems.size()) {
            viewType = -13; //进度
        } else if (position < items.size()) {
            // optInt yields 0 when hunhe is absent or not numeric, so plain rows become goods
            // rows.
            if (items.get(position).optInt("hunhe") == 0) {
                if (imageMode) {
                    viewType = 0; //商品
                } else {
                    viewType = -99; //商品2
                }
            } else {
                // A nonzero hunhe is used as the view type itself: -3 becomes TwoAdViewHolder and
                // -14 becomes BannerViewHolder, and values onCreateViewHolder does not list fall
                // to its default goods holder.
                viewType = items.get(position).optInt("hunhe"); //其他
            }
        } else {
            if (imageMode) {
                viewType = 0; //商品
            } else {
                viewType = -99; //商品2
            }
        }
        return viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created by onCreateViewHolder extends BaseHolder, so the cast holds for all
        // types.
        BaseHolder baseHolder = ((BaseHolder) holder);
        if (position == items.size() + moreItems.size()) {
            // The loading row has no data, so it gets an empty object; its bind only records the
            // position.
            JSONObject json = new JSONObject();
            baseHolder.bind(json, position);
        } else if (position < items.size()) {
            JSONObject item = items.get(position);
            baseHolder.bind(item, position);
        } else {
            // Offsets into the second list: with 3 items, position 5 binds moreItems index 2.
            JSONObject item = moreItems.get(position - items.size());
            baseHolder.bind(item, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types -13, -11 and -1 return shared holders built in the constructor, while every other
        // type inflates a new holder; -14 and -2 inflate the same layout but bind it differently.
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case -99:
                holder = new GoodsViewHolder(inflater.inflate(R.layout.xblist22, parent, false)); //商品2
                break;
            case -14:
                holder = new BannerViewHolder(inflater.inflate(R.layout.shouye_tu, parent, false)); //图片
                break;
            case -13:
                holder = loadingHolder; //进度
                break;
            case -12:
                holder = new EmptyViewHolder(inflater.inflate(R.layout.shouye_tu4, parent, false)); //空白
                break;
            case -11:
                holder = containerHolder;
                break;
            case -4:
                holder = new ThreeAdViewHolder(inflater.inflate(R.layout.shouye_tu3, parent, false)); //3图
                break;
            case -3:
                holder = new TwoAdViewHolder(inflater.inflate(R.layout.shouye_tu2, parent, false)); //2图
                break;
            case -2:
                holder = new OneAdViewHolder(inflater.inflate(R.layout.shouye_tu, parent, false)); //1图
                break;
            case -1:
                holder = this.lunHolder; //轮播
                break;
            case 0:
                holder = new GoodsViewHolder(inflater.inflate(R.layout.xblist21, parent, false)); //商品

                break;
            default:
                holder = new GoodsViewHolder(inflater.inflate(R.layout.xblist21, parent, false)); //商品
                break;
        }
        return holder;
    }

    /**
     * Toggles the progress bar and swaps the label between the loading text, padded with
     * ideographic spaces, and the no-more-items text; it does not touch hasMore or the row count.
     */
    public final void setLoadingState(boolean isLoading) {
        if (isLoading) {
            this.loadingBar.setVisibility(View.VISIBLE);
            this.loadingText.setText("\u3000加载中...\u3000\u3000\u3000");
        } else {
            this.loadingBar.setVisibility(View.GONE);
            this.loadingText.setText("没有更多宝贝了");
        }
    }

    /**
     * Declares no methods; the adapter only checks its listener field against null.
     */
    public interface ItemClickListener {
    }

    /**
     * Reports every current position, the loading row included, as changed, so visible holders
     * rebind; it signals no insertions or removals.
     */
    public final void refresh() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Besides holding its own view, its constructor sets the outer adapter's loadingBar and
     * loadingText fields.
     */
    final class LoadingViewHolder extends BaseHolder {
        public View rootView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            loadingBar = (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) itemView.findViewById(R.id.jrt_jiazaitishi);

        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            this.rootView.setTag(position);
        }

        @Override
        public final void bind(JSONObject item, int position) {
            this.rootView.setTag(position);
        }
    }

    /**
     * Fills one goods row with picture, badge title, prices, monthly sales, brokerage and coupon,
     * and on click loads the item's detail and opens okxiangqing.
     */
    final class GoodsViewHolder extends BaseHolder {
        private TextView titleText;
        private TextView salesText;
        private TextView priceText;
        private ImageView picture;
        private TextView priceLabelText;
        private TextView feeText;
        private TextView couponText;
        private TextView couponLabel;

        View feeBackground;

        View videoView;
        private TextView couponHint;
        CornerLabelView cornerLabel;
        View couponBackground;
        View itemView;
        View divider;


        public GoodsViewHolder(View convertView) {
            super(convertView);
            itemView = convertView;
            picture = (ImageView) convertView.findViewById(R.id.avater);
            titleText = (TextView) convertView.findViewById(R.id.biaoti);
            priceText = (TextView) convertView.findViewById(R.id.xianjia);
            couponText = (TextView) convertView.findViewById(R.id.xianjia3);
            couponLabel = (TextView) convertView.findViewById(R.id.xianjia4);
            couponHint = (TextView) convertView.findViewById(R.id.xianjia2);
            feeText = (TextView) convertView.findViewById(R.id.jrt_yjjfs);
            priceLabelText = (TextView) convertView.findViewById(R.id.yuanjia);
            salesText = (TextView) convertView.findViewById(R.id.yuexiao);
            this.divider = (View) convertView.findViewById(R.id.ls);
            feeBackground = convertView.findViewById(R.id.jrt_yjjfs_bj);
            videoView = convertView.findViewById(R.id.view_detail_head_item_videoIv);
            cornerLabel = (CornerLabelView) convertView.findViewById(R.id.jiaobiao);
            couponBackground = convertView.findViewById(R.id.quan_bj);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            itemView.setTag(position);

        }

        @Override
        public final void bind(final JSONObject item, int position) {
            // The video icon is hidden on every bind, since no row data turns it on.
            itemView.setTag(position);
            //视频图标
            this.videoView.setVisibility(View.GONE);
            // The https scheme is rewritten to http before loading, and the rewritten URL is also
            // what gets stored as the picture's tag.
            final String url = StringUtil.replace(item.optString("itempic"), "https://", "http://");
            // A recycled view's tag holds the URL it last loaded; a fresh view's null tag becomes
            // an empty string so toString below is safe.
            if (this.picture.getTag() == null) {
                this.picture.setTag("");
            }

            // Skips reloading when the recycled view already shows this URL, which avoids a
            // duplicate request and a flash of the placeholder.
            if (!url.equals(this.picture.getTag().toString())) {
                HomeFeedAdapter.this.imageLoader.displayImage(url, this.picture, HomeFeedAdapter.this.goodsOptions);
            }
            this.picture.setTag(url);
            // The prefix here is chosen by shoptype equal to B; the coupon branches below may
            // overwrite this text with a prefix chosen by itempic_type instead.
            this.priceLabelText.setText((item.optString("shoptype").equals("B") ? "天猫价" : "淘宝价") + "¥ " + item.optString("itemprice"));
            // A missing itemsale shows as 0.
            this.salesText.setText("月销" + (item.has("itemsale") ? item.optString("itemsale") : "0"));
            // img src holds a drawable resource id, resolved by the ImageGetter below
            String title1 = (item.optInt("itempic_type") == 1 ? "<img src='2131231023'>" : "<img src='2131231022'>") + "&nbsp;" + item.optString("itemshorttitle");
            // title2 picks its badge by shoptype equal to B while title1 picks by itempic_type
            // equal to 1; both put a non-breaking space before itemshorttitle.
            String title2 = (item.optString("shoptype").equals("B") ? "<img src='2131230897'>" : "<img src='2131230896'>") + "&nbsp;" + item.optString("itemshorttitle");
            // imageMode renders title1 and otherwise title2; the ImageGetter turns each img tag
            // into an inline drawable.
            titleText.setText(Html.fromHtml(HomeFeedAdapter.this.imageMode ? title1 : title2, new Html.ImageGetter() {
                @Override
                public final Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        // The src attribute is parsed as an int and used as a drawable resource
                        // id.
                        drawable = ContextCompat.getDrawable(HomeFeedAdapter.this.context, Integer
                                .parseInt(source));
                        // Bounds are set to the intrinsic size so the inline image span takes real
                        // space in the text.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        // Only a missing resource is caught here; the getter then returns null.
                        e.printStackTrace();
                    }
                    return drawable;
                }
            }, null));

            //判断佣金
            if (item.has("buy_brokerage")) {
                // optDouble prints through String.valueOf, so 2 shows as "¥2.0" and 1.5 as "¥1.5".
                double fee = item.optDouble("buy_brokerage");
                feeBackground.setVisibility(View.VISIBLE);
                this.feeText.setText("¥" + String.valueOf(fee));
            } else {
                // Rows with no buy_brokerage key hide the whole brokerage background rather than
                // showing zero.
                feeBackground.setVisibility(View.GONE);
            }

            // Printed through double concatenation, so 20 shows as "20.0"; a missing itemendprice
            // gives optDouble's default NaN, which prints as "NaN".
            priceText.setText("" + item.optDouble("itemendprice"));
            // Formats the coupon to one decimal, and the ".0" replace below removes a zero
            // fraction: 5 becomes "5.0" and then "5", while 3.5 stays "3.5".
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            try {
                // A missing couponmoney defaults to 0, so rows without a coupon take this branch
                // and hide the coupon views.
                if (Double.parseDouble("" + item.optDouble("couponmoney", 0)) == 0) {
                    couponLabel.setVisibility(View.GONE);
                    couponHint.setVisibility(View.GONE);
                    couponText.setText("券失效");
                    // Re-sets the price label, this time choosing the prefix by itempic_type
                    // rather than by shoptype.
                    priceLabelText.setText((item.optInt("itempic_type") == 1 ? "天猫价" : "淘宝价") + "¥ " + item.optString("itemprice"));
                    couponBackground.setVisibility(View.GONE);
                } else {
                    couponText.setText(StringUtil.replace(decimalFormat.format(Double.parseDouble("" + item.optDouble("couponmoney", 0))), ".0", ""));
                    couponLabel.setVisibility(View.VISIBLE);
                    couponHint.setVisibility(View.VISIBLE);
                    couponBackground.setVisibility(View.VISIBLE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponLabel.setVisibility(View.GONE);
                couponHint.setVisibility(View.GONE);
                couponText.setText("券失效");
                priceLabelText.setText((item.optInt("itempic_type") == 1 ? "天猫价" : "淘宝价") + "¥ " + item.optString("itemprice"));
                couponBackground.setVisibility(View.GONE);

            }
            // The listener is replaced on every bind so that it captures the item currently bound
            // to this recycled view.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Of the callback methods, only onGoodDetail acts; both of its branches
                    // dismiss the dialog shown below.
                    detailRequest = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public final void onGoodsLoaded(JSONArray result) {
                        }

                        @Override
                        public final void onImagesLoaded(List<String> images) {
                        }

                        @Override
                        public final void onGoodDetail(JSONObject goodDetail, int type) {
                            // Type 122 constructs a TaobaoAuthHelper instead of opening the detail
                            // screen; any other type passes the detail JSON as the json2 extra to
                            // okxiangqing.
                            if (type == 122) {
                                loadingDialog.dismiss();
                                new TaobaoAuthHelper(context);
                            } else {
                                loadingDialog.dismiss();
                                Intent in = new Intent(context, okxiangqing.class);
                                in.putExtra("json2", goodDetail.toString());
                                context.startActivity(in);
                            }

                        }
                    });
                    try {
                        // getString throws if itemid or activityId is missing; because show()
                        // comes after the request call, the dialog then never appears and a toast
                        // is shown instead.
                        detailRequest.requestGoodDetail(item.getString("itemid"), item.getString("activityId"));
                        loadingDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        com.d.a.DensityUtil.showToast("此商品已下架");
                    }
                }
            });


        }
    }

    /**
     * Shows the first two entries of maps[0].advs, loading each img_url into its own image and
     * opening its jump_url in Liulanqi on tap.
     */
    final class TwoAdViewHolder extends BaseHolder {

        ScaleImageView image1;
        ScaleImageView image2;
        View rootView;

        public TwoAdViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            image1 = (ScaleImageView) itemView.findViewById(R.id.img);
            image2 = (ScaleImageView) itemView.findViewById(R.id.img2);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            this.rootView.setTag(position);
        }

        @Override
        public final void bind(final JSONObject item, int position) {
            this.rootView.setTag(position);
            try {
                // Every step of the maps[0].advs path throws if absent; a missing second entry
                // still leaves the first image loaded, since the catch comes after it.
                String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (this.image1.getTag() == null) {
                    this.image1.setTag("");
                }
                if (!this.image1.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.image1, HomeFeedAdapter.this.adOptions);
                }
                this.image1.setTag(url);
                url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (this.image2.getTag() == null) {
                    this.image2.setTag("");
                }
                if (!this.image2.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.image2, HomeFeedAdapter.this.adOptions);
                }
                this.image2.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The jump URL is read from the item at tap time, and any failure is swallowed, so a
            // tap on an incomplete ad does nothing.
            this.image1.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(HomeFeedAdapter.this.context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        HomeFeedAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.image2.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(HomeFeedAdapter.this.context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        HomeFeedAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows one full-width image from the row's img key, sizing it to the screen width once its
     * aspect ratio is known.
     */
    final class BannerViewHolder extends BaseHolder {

        ScaleImageView image;
        View rootView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            image = (ScaleImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            this.rootView.setTag(position);
        }

        @Override
        public final void bind(final JSONObject item, final int position) {
            this.rootView.setTag(position);
            try {
                // A missing img key throws, and the catch skips the rest of the bind: click
                // listener, sizing and load.
                String url = item.getString("img");
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        if (HomeFeedAdapter.this.listener != null) {
                            item.optInt("xvhao");
                        }
                    }
                });

                ImageSize size = null;
                try {
                    size = imageSizeCache.get(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no cached size the image is set to auto scale, matching the width with the
                // height left to wrap content; a cached size fixes both dimensions in pixels.
                if (size == null) {
                    this.image.autoScale = true;
                    // The cast requires the image's parent in the shouye_tu layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.image.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    this.image.setLayoutParams(lp);
                } else {
                    this.image.autoScale = false;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.image.getLayoutParams();
                    lp.width = size.width;
                    lp.height = size.height;
                    this.image.setLayoutParams(lp);
                }
                if (this.image.getTag() == null) {
                    this.image.setTag("");
                }
                // A load starts only when the URL differs from the view's tag, and its listener
                // records the scaled size for later binds.
                if (!this.image.getTag().toString().equals(url)) {

                    ImageLoader.getInstance().displayImage(url, this.image, HomeFeedAdapter.this.adOptions, new com.c.a.b.f.LoadingListener() {
                        @Override
                        public final void onLoadingFailed(View view) {

                        }

                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            int imageWidth = 0;
                            int imageHeight = 0;
                            try {
                                int width;
                                // The context is cast to Activity to read display metrics, and the
                                // width is kept in screenWidth so the lookup happens once per
                                // adapter.
                                if (screenWidth != 0) {
                                    width = screenWidth;
                                } else {
                                    DisplayMetrics dm = new DisplayMetrics();
                                    Activity activity = (Activity) context;
                                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                                    screenWidth = dm.widthPixels;
                                    width = screenWidth;
                                }
                                // Keeps the aspect ratio at screen width: a 750x300 image on a
                                // 1080-pixel screen gives 300 / 750 * 1080 = 432, stored as
                                // 1080x432.
                                imageHeight = (int) (loadedImage.getHeight() / ((double) loadedImage.getWidth()) * width);
                                imageWidth = width;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ImageSize size1 = new ImageSize();
                            size1.width = imageWidth;
                            size1.height = imageHeight;
                            // Keyed by the URI reported by the loader, so a later bind of the same
                            // URL finds it.
                            imageSizeCache.put(imageUri, size1);
                        }
                    });
                }
                this.image.setTag(url);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same as the two-image row, but for advs entries 0 to 2, each with its own image and click
     * target.
     */
    final class ThreeAdViewHolder extends BaseHolder {

        ScaleImageView image1;
        ScaleImageView image2;
        ScaleImageView image3;
        View rootView;

        public ThreeAdViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            image1 = (ScaleImageView) itemView.findViewById(R.id.img);
            image2 = (ScaleImageView) itemView.findViewById(R.id.img2);
            image3 = (ScaleImageView) itemView.findViewById(R.id.img3);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
        }

        @Override
        public final void bind(final JSONObject item, int position) {
            this.rootView.setTag(position);
            try {
                String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (this.image1.getTag() == null) {
                    this.image1.setTag("");
                }
                if (!this.image1.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.image1, HomeFeedAdapter.this.adOptions);
                }
                this.image1.setTag(url);
                url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (this.image2.getTag() == null) {
                    this.image2.setTag("");
                }
                if (!this.image2.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.image2, HomeFeedAdapter.this.adOptions);
                }
                this.image2.setTag(url);
                // An absent third entry throws here after the first two images have already been
                // set.
                url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
                if (this.image3.getTag() == null) {
                    this.image3.setTag("");
                }
                if (!this.image3.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.image3, HomeFeedAdapter.this.adOptions);
                }
                this.image3.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.image1.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(HomeFeedAdapter.this.context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        HomeFeedAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.image2.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(HomeFeedAdapter.this.context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        HomeFeedAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.image3.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");
                        Intent intent = new Intent(HomeFeedAdapter.this.context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        HomeFeedAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Single-image ad row using advs entry 0 for both the picture and the click target.
     */
    final class OneAdViewHolder extends BaseHolder {

        ScaleImageView image1;
        View rootView;

        public OneAdViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            image1 = (ScaleImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            this.rootView.setTag(position);
        }

        @Override
        public final void bind(final JSONObject item, int position) {
            this.rootView.setTag(position);
            try {
                String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (this.image1.getTag() == null) {
                    this.image1.setTag("");
                }
                if (!this.image1.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.image1, HomeFeedAdapter.this.adOptions);
                }
                this.image1.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.image1.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(HomeFeedAdapter.this.context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        HomeFeedAdapter.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Holds the adapter-built LinearLayout and exposes it publicly; bind only tags the position
     * and never fills the container.
     */
    public final class ContainerViewHolder extends BaseHolder {
        public LinearLayout container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView;
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            this.container.setTag(position);
        }

        @Override
        public final void bind(JSONObject item, int position) {
            this.container.setTag(position);
        }
    }


    /**
     * Spacer row inflated from shouye_tu4; it reads no data from its row.
     */
    final class EmptyViewHolder extends BaseHolder {

        View rootView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            this.rootView.setTag(position);
        }

        @Override
        public final void bind(JSONObject item, int position) {
            this.rootView.setTag(position);
        }
    }

    /**
     * Shared carousel holder whose layout and image are exposed publicly; its bind only tags the
     * position and does not touch lunLayout or lunImage.
     */
    public final class LunViewHolder extends BaseHolder {
        public View rootView;
        public LinearLayout lunLayout;
        public ScaleImageView lunImage;

        public LunViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            lunLayout = (LinearLayout) rootView.findViewById(R.id.lun);
            lunImage = (ScaleImageView) rootView.findViewById(R.id.img);
        }

        @Override
        public final void bind(Map<String, String> item, int position) {
            this.rootView.setTag(position);
        }

        @Override
        public final void bind(JSONObject item, int position) {
            this.rootView.setTag(position);
        }
    }
    
}
