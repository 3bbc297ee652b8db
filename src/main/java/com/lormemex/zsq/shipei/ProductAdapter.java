/*
 * Shows products from JSON objects in a RecyclerView, followed by one extra footer row that shows
 * loading progress or an end-of-list message. getItemCount adds one to the product count,
 * getItemViewType marks the last position as the footer, and onBindViewHolder gives that position
 * an empty JSON object while other positions bind their product. The footer holder is inflated
 * once in the constructor, which also fills progressBar and tipText, so setLoading and
 * setFooterVisible work before the footer is ever on screen. Product rows show prices held in
 * hundredths, a site logo and the update time, and a tap opens the product's "url" through
 * TradeNavigator, chosen by site name.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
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
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品列表适配器
 */
public final class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Products in display order; the footer sits after them at index items.size().
     */
    public List<JSONObject> items;
    Context context;

    LoadingDialog loadingDialog;

    private LayoutInflater inflater;
    ImageLoader imageLoader;

    public DisplayImageOptions displayOptions;
    /**
     * Assigned by the LoadingFooterHolder constructor, so it and tipText are non-null once the
     * adapter is constructed.
     */
    public MaterialProgressBarx progressBar;
    private static final int TYPE_ITEM = -99;

    private static final int TYPE_LOADING = -13;
    LoadingFooterHolder footerHolder;
    TextView tipText;

    @Override
    public int getItemViewType(int position) {
        // Only position items.size() is the footer: with 3 products, positions 0 to 2 are products
        // and 3 is the footer.
        if (position == items.size()) {
            return TYPE_LOADING;
        } else {
            return TYPE_ITEM;
        }
    }

    public ProductAdapter(Context ctx) {
        context = ctx;
        items = new ArrayList<JSONObject>();

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setPrompt("获取资料中...");

        inflater = LayoutInflater.from(ctx);

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageOnLoading(R.drawable.mmrr);
        b.showImageForEmptyUri(R.drawable.mmrr);
        b.showImageOnFail(R.drawable.mmrr);
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        b.considerExifParams(false);

        displayOptions = b.bitmapConfig(Bitmap.Config.ALPHA_8).build();
        // Inflated with no parent so it exists up front; onCreateViewHolder hands out this same
        // holder for the footer type instead of inflating a new one.
        footerHolder = new LoadingFooterHolder(inflater.inflate(R.layout.jijvjiazai, null, false));
    }

    /**
     * Rebinds all rows including the footer, since getItemCount already counts it.
     */
    public void refresh() {
        this.notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Changes only the footer's contents; the footer row itself stays in the list.
     */
    public void setLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            tipText.setText("　加载中...　　　");
        } else {
            progressBar.setVisibility(View.GONE);
            tipText.setText("没有更多宝贝了");
        }
    }

    /**
     * GONE hides the footer's view, but its position still counts in getItemCount.
     */
    public void setFooterVisible(boolean v) {
        if (v)
            footerHolder.root.setVisibility(View.VISIBLE);
        else
            footerHolder.root.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int position) {
        // items has no entry at the footer index, so the footer binds an empty JSONObject.
        if (position == items.size())
            ((BaseHolder) arg0).bind(new JSONObject(), position);
        else
            ((BaseHolder) arg0).bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType) {

        switch (viewType) {
            case TYPE_ITEM:
                return new ProductHolder(inflater.inflate(R.layout.xblist22_sjg, arg0, false));
            case TYPE_LOADING:
                return footerHolder;
            default:
                return new ProductHolder(inflater.inflate(R.layout.xblist22_sjg, arg0, false));
        }


    }

    /**
     * Footer holder; binding only tags the root with its position, and its visible changes go
     * through setLoading.
     */
    final class LoadingFooterHolder extends BaseHolder {
        public View root;

        public LoadingFooterHolder(View v) {
            super(v);
            root = v;
            progressBar = ((MaterialProgressBarx) v.findViewById(R.id.jrt_loading_icon));
            tipText = ((TextView) v.findViewById(R.id.jrt_jiazaitishi));

        }

        @Override
        public void bind(Map<String, String> datasource, int position) {
            root.setTag(position);
        }

        @Override
        public void bind(JSONObject datasource, int position) {
            root.setTag(position);
        }
    }

    final class ProductHolder extends BaseHolder {
        private ImageView avatar;
        private TextView titleView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView siteNameView;
        ImageView logoView;
        private TextView timeView;
        View root;

        public ProductHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.avater);
            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            priceView = (TextView) itemView.findViewById(R.id.xianjia);
            originalPriceView = (TextView) itemView.findViewById(R.id.yuanjian);
            logoView = ((ImageView) itemView.findViewById(R.id.logo));
            siteNameView = (TextView) itemView.findViewById(R.id.pinpai);

            timeView = ((TextView) itemView.findViewById(R.id.shijian));
        }

        @Override
        public void bind(Map<String, String> datasource, int position) {
            root.setTag(position);
        }

        @Override
        public void bind(final JSONObject json, int position) {
            root.setTag(position);

            // optString returns an empty string when "img_url" is absent, so the comparison below
            // never sees null.
            String nowImageUrl = json.optString("img_url");

            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            // Reloads only when the URL differs from the one this recycled view last loaded, kept
            // in its tag; an empty URL on a fresh view matches the seeded tag and loads nothing.
            if (!nowImageUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(nowImageUrl, avatar, displayOptions);
            }
            avatar.setTag(nowImageUrl);

            //原价
            DecimalFormat df = new DecimalFormat("#0.00");
            // Prices come in hundredths: a missing or non-numeric value gives NaN and becomes 0,
            // and e.g. 1999 becomes 19.99, printed as "¥19.99" by the "#0.00" pattern.
            double getPrcie = json.optDouble("price_org");
            if (Double.isNaN(getPrcie)) getPrcie = 0;
            getPrcie = getPrcie / 100;

            originalPriceView.setText("¥" + df.format(getPrcie));
            // Applied on every bind; setFlags replaces the paint's flags with this single flag.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间画线

            String goodsTitle = json.optString("title");
            if (goodsTitle.length() == 0) {
                goodsTitle = json.optString("title");
            }
            // The title is parsed as HTML, so tags in it are rendered rather than shown as text.
            titleView.setText(Html.fromHtml(goodsTitle));
            // 现价
            getPrcie = json.optDouble("price");
            if (Double.isNaN(getPrcie)) getPrcie = 0;
            getPrcie = getPrcie / 100;

            priceView.setText("¥" + df.format(getPrcie));
            siteNameView.setText(json.optString("site_name"));
            setSiteLogo(logoView, json.optString("site_name"));
            // "update_time" is taken as seconds and three zeros are appended to make milliseconds,
            // e.g. "1500000000" becomes "1500000000000"; a missing value becomes "000", which
            // parses to 0.
            timeView.setText(formatTime(json.optString("update_time") + "000"));

            // The site name picks the opener: names containing 天 or 包 go to openTaobaoUrlDirect, 京
            // to openJdApp, and all others also to openTaobaoUrlDirect. The cast needs the
            // adapter's context to be an Activity.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sitename = json.optString("site_name");
                    if (sitename.contains("天") || sitename.contains("包")) {
                        TradeNavigator.openTaobaoUrlDirect((Activity) context, json.optString("url"));
                    } else if (sitename.contains("京")) {
                        TradeNavigator.openJdApp((Activity) context, json.optString("url"));
                    } else {
                        TradeNavigator.openTaobaoUrlDirect((Activity) context, json.optString("url"));
                    }
                }
            });

        }
    }

    /**
     * Checks run in order, so a name with both 天 and 京 gets the icon_tk_tmall drawable. Visibility
     * is reset to VISIBLE first because a reused view may have been hidden by an unmatched name.
     */
    public static void setSiteLogo(ImageView logoView, String sitename) {
        logoView.setVisibility(View.VISIBLE);
        if (sitename.contains("天")) {
            logoView.setImageResource(R.drawable.icon_tk_tmall);
        } else if (sitename.contains("包")) {
            logoView.setImageResource(R.drawable.icon_tk_taobao);
        } else if (sitename.contains("京")) {
            logoView.setImageResource(R.drawable.icon_tk_jd);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    public static String formatTime(String timeStr) {
        // timeStr must be a millisecond count written in digits, or Long.parseLong throws
        // NumberFormatException out of bind.
        long time = Long.parseLong(timeStr);
        // Boundary computed by TimeUtil from the current date stamp with "-" separators,
        // recomputed on every call.
        long todayStartTime = TimeUtil.parseDate(TimeUtil.dateStampWithSeparator("-"));

        // 今天的只显示时间
        if (time >= todayStartTime) {
            return TimeUtil.formatHourMinute(time);
        } else if (time >= todayStartTime - 24 * 60 * 60 * 1000) {
            return "昨天 " + TimeUtil.formatHourMinute(time);
        } else {
            return TimeUtil.formatMonthDayTime(time);
        }
    }
}
