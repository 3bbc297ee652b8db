/*
 * Supplies a RecyclerView with product rows, then rows from extraItems, then one footer row while
 * showFooter is true. getItemViewType and onBindViewHolder share the same position arithmetic. The
 * index equal to products plus extraItems is the footer; lower indexes read products, and the rest
 * read extraItems with the products count subtracted. onCreateViewHolder returns the single
 * BannerHolder and LoadingHolder built in the constructor for types -1 and 0, and inflates new
 * holders for other types. Tapping a product starts a GoodDetailRequest while a LoadingDialog
 * shows, and opens okxiangqingjd with the returned JSON.
 */
package com.lormemex.zsq.Jingdong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.shipei.BaseHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cn.cyvavan.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodDetailRequest;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.evlenia.bwe.okxiangqingjd;
import com.valbevan.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isLoading = false;
    public String category = "0";
    public boolean hasMore = false;
    /**
     * Fallback type for rows with no hunhe value or a hunhe of 0, and for every extraItems row.
     * Changing it changes the layout all such rows get.
     */
    public int normalViewType = 1;
    /**
     * Shared by every product image load, built once from the mmrr drawable.
     */
    public DisplayImageOptions imageOptions;
    public BannerHolder bannerHolder;
    /**
     * Rows placed after all products and before the footer. Their adapter position minus
     * products.size() is the index into this list.
     */
    public List<JSONObject> extraItems;
    boolean loadingMore = false;
    /**
     * One footer holder reused for every footer position. Constructing it fills footerProgress and
     * footerText.
     */
    LoadingHolder loadingHolder;
    ImageLoader imageLoader;
    /**
     * Assigned by LoadingHolder's constructor, so it is set once the adapter constructor returns.
     * setFooterState depends on that.
     */
    TextView footerText;
    Context context;
    LoadingDialog loadingDialog;
    GoodDetailRequest detailRequest;
    MaterialProgressBarx footerProgress;
    /**
     * When false, getItemCount leaves out the footer row, so the loading holder is never
     * requested.
     */
    boolean showFooter = true;
    public List<JSONObject> products = new ArrayList<>();
    ViewGroup parentView;
    private LayoutInflater inflater;

    public ProductAdapter(Context activity) {
        this.context = activity;
        this.extraItems = new ArrayList<JSONObject>();
        this.imageOptions = application.buildImageOptions(R.drawable.mmrr);
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        loadingDialog = new LoadingDialog(activity);
        // Both holders exist before the RecyclerView asks for any view. onCreateViewHolder hands
        // back these same instances rather than inflating new ones.
        bannerHolder = new BannerHolder(this.inflater.inflate(R.layout.shouye_lun, null));
        loadingHolder = new LoadingHolder(this.inflater.inflate(R.layout.jijvjiazai, parentView, false));
    }

    /**
     * Appending ".0.0" guarantees at least two pieces. For 12.5 the pieces start 12 and 5, and for
     * 12 they start 12 and 0. So parts[1] always exists, and the integer part is wrapped in two
     * big tags for Html.fromHtml.
     */
    public static String formatPrice(String str) {
        String[] parts = StringUtil.splitBetween(str + ".0.0", ".");


        return "<a><big><big>" + parts[0] + "</big></big></a><a>." + parts[1] + "</a>";
    }

    /**
     * Uses the footer views bound by LoadingHolder. True shows the spinner with the loading text;
     * false hides the spinner and shows the end-of-list text.
     */
    public final void setFooterState(boolean loading) {
        if (loading) {
            this.footerProgress.setVisibility(View.VISIBLE);
            this.footerText.setText("　加载中...　　　");
        } else {
            this.footerProgress.setVisibility(View.GONE);
            this.footerText.setText("没有更多宝贝了");
        }
    }

    /**
     * Only hides the footer view. The row still counts in getItemCount while showFooter is true.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            this.loadingHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            this.loadingHolder.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds existing rows, footer included, but reports no insertions or removals. Changes to
     * the size of products or extraItems need a structural notify.
     */
    public final void refreshAll() {
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public final int getItemCount() {
        // Example: 20 products, 2 extra items and the footer give 23 rows.
        if (this.showFooter) {
            return 1 + this.products.size() + this.extraItems.size();
        } else {
            return this.products.size() + this.extraItems.size();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // With 20 products and 2 extras, position 22 is the footer and gets type 0.
        if (position == this.extraItems.size() + this.products.size()) {
            return 0;
        }

        if (position < this.products.size()) {
            // A product's hunhe field chooses its type. Missing or 0 gives normalViewType, 2 gives
            // QuestionHolder, and -1 gives the shared BannerHolder.
            int type = this.products.get(position).optInt("hunhe", this.normalViewType);
            return type == 0 ? this.normalViewType : type;
        }


        return this.normalViewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // This check must match the footer check in getItemViewType. Otherwise a holder would be
        // bound with the wrong row's data. The footer binds an empty JSONObject.
        if (position == this.extraItems.size() + this.products.size()) {
            ((BaseHolder) vh).bind(new JSONObject(), position);
        } else if (position < this.products.size()) {
            ((BaseHolder) vh).bind(this.products.get(position), position);
        } else {
            ((BaseHolder) vh).bind(this.extraItems.get(position - this.products.size()), position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not listed falls to default and gets a product row.
        switch (viewType) {
            case -1:
                return this.bannerHolder;
            case 1:
                return new ProductHolder(this.inflater.inflate(R.layout.xblist2_fenqiang2s, parent, false));
            case 2:
                return new QuestionHolder(this.inflater.inflate(R.layout.xblist21, parent, false));
            case 0:
                return this.loadingHolder;
            default:
                return new ProductHolder(this.inflater.inflate(R.layout.xblist2_fenqiang2s, parent, false));

        }
    }

    /**
     * One product row. The constructor styles the four tag labels once, and bind only toggles
     * their visibility and fills text, image and click handling.
     */
    final class ProductHolder extends BaseHolder {
        View couponLayout;
        LinearLayout shopLayout;
        LinearLayout loadingLayout;
        ImageView image;
        TextView title;
        TextView couponPrice;
        TextView price;
        TextView originalPrice;
        TextView purchasedCount;
        View brokerageLayout;
        MaterialProgressBarx progressBar;
        TextView loadingHint;
        TextView brokerageText;
        TextView salesCount;
        TextView selfTag;
        TextView groupTag;
        TextView deliveryTag;
        TextView selectedTag;
        View itemView;

        public ProductHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.shopLayout = (LinearLayout) itemView.findViewById(R.id.bjshang);
            this.loadingLayout = (LinearLayout) itemView.findViewById(R.id.jiazaidh);
            this.image = (ImageView) itemView.findViewById(R.id.img);
            this.title = (TextView) itemView.findViewById(R.id.biaoti);
            this.couponPrice = (TextView) itemView.findViewById(R.id.yh);
            this.price = (TextView) itemView.findViewById(R.id.xianjia);
            this.originalPrice = (TextView) itemView.findViewById(R.id.yuanjia);
            this.purchasedCount = (TextView) itemView.findViewById(R.id.ygm);
            this.brokerageLayout = itemView.findViewById(R.id.jrt_yjjfs_bj);
            this.progressBar = (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
            this.loadingHint = (TextView) itemView.findViewById(R.id.jrt_jiazaitishi);
            this.brokerageText = (TextView) itemView.findViewById(R.id.jrt_yjjfs);
            this.salesCount = (TextView) itemView.findViewById(R.id.xiaoliang);

            this.selfTag = (TextView) itemView.findViewById(R.id.jd_zy);
            this.groupTag = (TextView) itemView.findViewById(R.id.jd_pg);
            this.deliveryTag = (TextView) itemView.findViewById(R.id.jd_ps);
            this.selectedTag = (TextView) itemView.findViewById(R.id.jd_jx);
            {
                selfTag.setTextColor(Color.parseColor("#F0250F"));
                int r = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 8);//圆角度数
                int q = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 1);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(r);
                drawable.setStroke(q, Color.parseColor("#F0250F"));
                drawable.setColor(Color.WHITE);
                selfTag.setBackgroundDrawable(drawable);
                selfTag.setGravity(Gravity.CENTER);
                selfTag.setSingleLine(true);
                int v = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 2);
                int d = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 5);
                selfTag.setPadding(d, v, d, v);

                selfTag.setText("自营");
            }
            {
                // The group tag is the only filled label: red fill, white text and a smaller 2dp
                // radius.
                groupTag.setTextColor(Color.WHITE);
                int r = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 2);//圆角度数
                int q = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 1);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(r);
                drawable.setStroke(q, Color.parseColor("#F0250F"));
                drawable.setColor(Color.parseColor("#F0250F"));
                groupTag.setBackgroundDrawable(drawable);
                groupTag.setGravity(Gravity.CENTER);
                groupTag.setSingleLine(true);
                int v = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 2);
                int d = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 5);
                groupTag.setPadding(d, v, d, v);

                groupTag.setText("拼购");
            }
            {

                deliveryTag.setTextColor(Color.parseColor("#F0250F"));
                int r = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 8);//圆角度数
                int q = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 1);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(r);
                drawable.setStroke(q, Color.parseColor("#F0250F"));
                drawable.setColor(Color.WHITE);
                deliveryTag.setBackgroundDrawable(drawable);
                deliveryTag.setGravity(Gravity.CENTER);
                deliveryTag.setSingleLine(true);
                int v = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 2);
                int d = com.cn.cyvavan.flowlayout.BGAFlowLayout.dpToPx(context, 5);
                deliveryTag.setPadding(d, v, d, v);

                deliveryTag.setText("京东配送");
            }
            {

                selectedTag.setTextColor(Color.parseColor("#F0250F"));
                int r = BGAFlowLayout.dpToPx(context, 8);//圆角度数
                int q = BGAFlowLayout.dpToPx(context, 1);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(r);
                drawable.setStroke(q, Color.parseColor("#F0250F"));
                drawable.setColor(Color.WHITE);
                selectedTag.setBackgroundDrawable(drawable);
                selectedTag.setGravity(Gravity.CENTER);
                selectedTag.setSingleLine(true);
                int v = BGAFlowLayout.dpToPx(context, 2);
                int d = BGAFlowLayout.dpToPx(context, 5);
                selectedTag.setPadding(d, v, d, v);
                selectedTag.setText("精选好货");
            }


            try {
                this.couponLayout = itemView.findViewById(R.id.quan_bj);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public final void bind(final JSONObject good, int position) {
            // Stores the position as a String.
            this.itemView.setTag(String.valueOf(position));
            this.loadingLayout.setVisibility(View.GONE);
            this.shopLayout.setVisibility(View.VISIBLE);
            String imageUrl = good.optString("good_main_image");
            // The image tag holds the last URL set for this view. It starts as an empty string so
            // toString below cannot hit null on a fresh holder.
            if (this.image.getTag() == null) {
                this.image.setTag("");
            }

            if (imageUrl != this.image.getTag().toString()) {
                // Loads the thumbnail300 form of the URL with the shared options. The tag is
                // updated afterwards so the next bind can compare against it.
                imageLoader.displayImage(ImageUrlUtil.thumbnail300(imageUrl), this.image, imageOptions);
            }
            this.image.setTag(imageUrl);
            this.title.setText(Html.fromHtml(good.optString("good_short_title")));

            // Removes ".00" anywhere in the text, so 10.00 shows as 10 while 10.50 is unchanged.
            this.couponPrice.setText(StringUtil.replace(good.optString("coupon_price"), ".00", ""));
            this.couponLayout.setVisibility(View.VISIBLE);
            // The coupon row is shown by default. It is hidden when coupon_price is missing
            // (optString returns an empty string) or exactly "0".
            if ((this.couponLayout != null)) {
                if (good.optString("coupon_price").length() == 0) {

                    this.couponLayout.setVisibility(View.GONE);
                } else if (good.optString("coupon_price").equals("0")) {
                    this.couponLayout.setVisibility(View.GONE);
                }
            }

            // Brokerage shows only when the key exists and its value is positive. optDouble gives
            // NaN for non-numeric text, which is treated as 0, so 1.5 shows ¥1.5 and "abc" hides
            // the row.
            if (good.has("buy_brokerage")) {
                double buy_brokerage = good.optDouble("buy_brokerage");
                if (Double.isNaN(buy_brokerage)) {
                    buy_brokerage = 0.0D;
                }

                if (buy_brokerage <= 0.0D) {
                    this.brokerageLayout.setVisibility(View.GONE);
                } else {
                    this.brokerageLayout.setVisibility(View.VISIBLE);
                    this.brokerageText.setText("\u00a5" + buy_brokerage);
                }

            } else {
                this.brokerageLayout.setVisibility(View.GONE);
            }
            // The price after the coupon goes through formatPrice, so its integer part renders
            // larger than its decimals.
            this.price.setText(Html.fromHtml(formatPrice(good.optString("good_price_last_coupon"))));
            salesCount.setText("");
            this.originalPrice.setText("原价\u00a5" + good.optString("good_price"));
            // Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, so the original price is struck through.
            // setFlags replaces any other paint flags.
            this.originalPrice.getPaint().setFlags(16);
            // Each of the four tags shows when its field is nonzero. A missing key reads as 0 and
            // hides the tag.
            if (good.optInt("good_isself") == 0) {
                this.selfTag.setVisibility(View.GONE);
            } else {
                this.selfTag.setVisibility(View.VISIBLE);
            }

            if (good.optInt("good_iscollage") == 0) {
                this.groupTag.setVisibility(View.GONE);
            } else {
                this.groupTag.setVisibility(View.VISIBLE);
            }

            if (good.optInt("good_wtype") == 0) {
                this.deliveryTag.setVisibility(View.GONE);
            } else {
                this.deliveryTag.setVisibility(View.VISIBLE);
            }

            if (good.optInt("good_sift") == 0) {
                this.selectedTag.setVisibility(View.GONE);
            } else {
                this.selectedTag.setVisibility(View.VISIBLE);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View paramView) {

                    // Every tap replaces detailRequest with a new request. onArrayLoaded does
                    // nothing, so only an object reply opens the detail screen.
                    detailRequest = new GoodDetailRequest(new GoodDetailRequest.DetailCallback() {
                        @Override
                        public final void onObjectLoaded(JSONObject good) {
                            loadingDialog.dismiss();
                            Intent intent = new Intent(context, okxiangqingjd.class);
                            // The whole returned object is passed as a string under the json2
                            // extra.
                            intent.putExtra("json2", good.toString());

                            context.startActivity(intent);
                        }

                        @Override
                        public final void onArrayLoaded(JSONArray array) {
                        }
                    });
                    try {
                        // Both good_id and coupon_url are required. If either is missing,
                        // getString throws, no request is made, and the dialog never shows,
                        // because show comes after the request call.
                        detailRequest.requestDetail(good.getString("good_id"), good.getString("coupon_url"));
                        loadingDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * bind only tags the row with its position; the views it finds are not filled from the item.
     */
    final class QuestionHolder extends BaseHolder {
        View itemRoot;
        private ImageView avatar;
        private TextView title;
        private TextView price;
        private TextView priceSecond;
        View divider;

        public QuestionHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            this.avatar = (ImageView) itemView.findViewById(R.id.avater);
            this.title = (TextView) itemView.findViewById(R.id.biaoti);
            this.price = (TextView) itemView.findViewById(R.id.xianjia);
            this.priceSecond = (TextView) itemView.findViewById(R.id.xianjia3);
            this.divider = itemView.findViewById(R.id.ls);
        }

        @Override
        public final void bind(JSONObject item, int position) {
            this.itemRoot.setTag(String.valueOf(position));
        }
    }

    /**
     * Building this holder also sets the adapter's footerProgress and footerText fields.
     */
    final class LoadingHolder extends BaseHolder {
        public View rootView;

        public LoadingHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            footerProgress = (MaterialProgressBarx) rootView.findViewById(R.id.jrt_loading_icon);
            footerText = (TextView) rootView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public final void bind(JSONObject item, int position) {
            // Stores the position as an Integer, whereas product and question rows store a String.
            this.rootView.setTag(position);
        }
    }

    /**
     * Public so outside code can reach bannerLayout and bannerImage. The adapter creates one
     * instance and returns it for every type -1 request.
     */
    public final class BannerHolder extends BaseHolder {
        public View itemView;
        public LinearLayout bannerLayout;
        public ScaleImageView bannerImage;

        public BannerHolder(View convertView) {
            super(convertView);
            this.itemView = convertView;
            this.bannerLayout = (LinearLayout) this.itemView.findViewById(R.id.lun);
            this.bannerImage = (ScaleImageView) this.itemView.findViewById(R.id.img);
        }

        @Override
        public final void bind(JSONObject item, int position) {
            this.itemView.setTag(position);
        }
    }

}
