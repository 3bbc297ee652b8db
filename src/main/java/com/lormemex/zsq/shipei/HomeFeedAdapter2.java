/*
 * Renders a product feed in a RecyclerView from two JSONObject lists shown back to back. items are
 * each laid out by their "hunhe" value; extraItems are all drawn as product cards, in a
 * single-card layout when mode is 2. The row at index items.size() + extraItems.size() is a
 * loading row, and its holder, like the container holder, is built once in the constructor and
 * returned for every request of its type. hasMore and showFooter set the count getItemCount
 * reports, while setHasMore, setLoadingVisible and showLoadingState drive the loading row's views.
 * getChildContainer returns host's selectedItem, or null when there is no host.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrorio.keshi.XOkpinpai;
import com.selrorio.keshi.XOkpinpaida;
import com.d.a.DensityUtil;
import com.lormemex.jingdong.huadong.BaseListAdapter;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.jingdong.huadong.ProductTabPage;
import com.lormemex.zsq.net.brand.ok一小时疯抢;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeFeedAdapter2 extends BaseListAdapter {
    /**
     * Assigned by LoadingHolder's constructor rather than here, so it is set by the end of the
     * adapter constructor.
     */
    public MaterialProgressBarx loadingIcon;
    TextView loadingText;
    public List<JSONObject> items;
    /**
     * Rows placed after items; their view type comes from mode, not from their content.
     */
    public List<JSONObject> extraItems;
    LoadingDialog loadingDialog;
    private LayoutInflater inflater;
    /**
     * Starts true, so a fresh adapter with no data counts one row, index 0, and that row is the
     * loading row.
     */
    boolean hasMore = true;
    public boolean showFooter = false;
    public DisplayImageOptions displayOptions;
    public ProductTabPage host;
    ImageLoader imageLoader;
    LoadingHolder loadingHolder;
    Context context;
    /**
     * 2 selects the single-card layout for extraItems rows; any other value uses the standard
     * product card.
     */
    public int mode;
    public ContainerHolder containerHolder;
    ViewGroup container;

    public HomeFeedAdapter2(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.extraItems = new ArrayList<>();
        this.loadingDialog = new LoadingDialog(this.context);
        this.loadingDialog.setPrompt("获取资料中...");
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(R.drawable.mmrr);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.mmrr);
        displayOptionsBuilder.showImageOnFail(R.drawable.mmrr);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(false);
        this.displayOptions = displayOptionsBuilder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
        // Both single-instance holders exist before any binding, so showLoadingState and
        // setLoadingVisible can run right after construction.
        containerHolder = new ContainerHolder(new LinearLayout(this.context));
        loadingHolder = new LoadingHolder(inflater.inflate(R.layout.jijvjiazai, container, false));
    }

    public final void setHasMore(boolean z) {
        // refresh() then rebinds every row counted under the new flag.
        this.hasMore = z;
        refresh();
    }

    public final void setLoadingVisible(boolean z) {
        if (z) {
            loadingHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // Example: 5 items and 3 extraItems with hasMore true and showFooter false give 9 rows,
        // index 8 being the loading row. With both flags false the count is 8 and the loading row
        // is not counted.
        if (hasMore) {
            if (showFooter) {
                return this.items.size() + extraItems.size() + 2;
            } else {
                return this.items.size() + extraItems.size() + 1;
            }
        } else if (showFooter) {
            return this.items.size() + extraItems.size() + 1;
        } else {
            return this.items.size() + extraItems.size();
        }
    }

    @Override
    public final int getItemViewType(int i) {
        // The loading index is checked first, so it wins over both list ranges.
        if (i == items.size() + extraItems.size()) {
            return -13;
        } else if (i < items.size()) {
            // optInt yields 0 when "hunhe" is missing or not numeric. 0 has no case in
            // onCreateViewHolder, so such rows use the default product card.
            return items.get(i).optInt("hunhe");
        } else {
            if (mode == 2) {
                return -97;
            } else {
                // -98 has no case of its own either and also gets the default ProductHolder.
                return -98;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Follows the same order as getItemViewType. extraItems are indexed by subtracting
        // items.size(), so with 5 items, index 6 binds extraItems[1].
        if (i == this.items.size() + extraItems.size()) {
            ((BaseHolder) viewHolder).bind(new JSONObject(), i);
        } else if (i < items.size()) {
            ((BaseHolder) viewHolder).bind(items.get(i), i);
        } else {
            ((BaseHolder) viewHolder).bind(extraItems.get(i - items.size()), i);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // -90, -11, 1 and 4 can only come from an item's "hunhe" value; -97 and -98 come from
        // mode, and -13 from the loading index.
        switch (i) {
            case -97:
                return new SingleProductHolder(inflater.inflate(R.layout.xblist22_pinpai6_1, viewGroup, false));
            case -90:
                return new BrandRowHolder(inflater.inflate(R.layout.xblist22_pinpai4, viewGroup, false));
            case -13:
                // Returns the same holder instance every time for -13, and likewise for -11 below,
                // instead of inflating a new one.
                return this.loadingHolder;
            case -11:
                return this.containerHolder;
            case 1:
                return new TitleHolder(inflater.inflate(R.layout.ok_list_pinpai2, viewGroup, false));
            case 4:
                return new IconRowHolder(inflater.inflate(R.layout.ok_huaheng_xiaotubiao2, viewGroup, false));
            default:
                return new ProductHolder(inflater.inflate(R.layout.xblist22_pinpai6, viewGroup, false));
        }
    }

    /**
     * Changes only the loading row's views directly, so no notify call is needed.
     */
    public final void showLoadingState(boolean z) {
        if (z) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
            return;
        }
        loadingIcon.setVisibility(View.GONE);
        loadingText.setText("没有更多宝贝了");
    }

    public final class ContainerHolder extends BaseHolder {
        public LinearLayout container;

        public ContainerHolder(View view) {
            super(view);
            // The item view is a bare LinearLayout created by the adapter and exposed publicly as
            // container.
            container = (LinearLayout) view;
        }

        @Override
        public final void bind(Map<String, String> map, int i) {
            container.setTag(Integer.valueOf(i));
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            container.setTag(Integer.valueOf(i));
        }
    }

    final class ProductHolder extends BaseHolder {
        XOkpinpaida productCard;
        View rootView;

        public ProductHolder(View view) {
            super(view);
            this.rootView = view;
            this.productCard = (XOkpinpaida) view.findViewById(R.id.view1);
        }

        @Override
        public final void bind(Map<String, String> map, int i) {
            this.rootView.setTag(Integer.valueOf(i));
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            this.rootView.setTag(Integer.valueOf(i));
            // setjson receives the whole row object.
            this.productCard.setjson(jSONObject);
        }
    }

    /** 标题 */
    final class TitleHolder extends BaseHolder {
        TextView titleText;
        View rootView;

        public TitleHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleText = (TextView) view.findViewById(R.id.text);
            // The colour is set once when the holder is created, so every bind keeps it.
            this.titleText.setTextColor(Color.parseColor("#FF0000"));
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            // This holder and IconRowHolder store String tags while the other holders store
            // Integers, so code reading a row tag must handle both.
            this.rootView.setTag(String.valueOf(i));
            this.titleText.setText(jSONObject.optString("biaoti"));
        }

        @Override
        public final void bind(Map<String, String> map, int i) {
            this.rootView.setTag(String.valueOf(i));
        }
    }

    /** 加载更多 */
    final class LoadingHolder extends BaseHolder {
        public View rootView;

        public LoadingHolder(View view) {
            super(view);
            this.rootView = view;
            // These writes give the adapter direct references to the single loading row's views.
            loadingIcon = (MaterialProgressBarx) view.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) view.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public final void bind(Map<String, String> map, int i) {
            this.rootView.setTag(Integer.valueOf(i));
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            this.rootView.setTag(Integer.valueOf(i));
        }
    }

    /** 品牌列表 */
    final class BrandRowHolder extends BaseHolder {
        private XOkpinpai brand1;
        private XOkpinpai brand2;
        private XOkpinpai brand3;
        View rootView;

        public BrandRowHolder(View view) {
            super(view);
            this.rootView = view;
            this.brand1 = (XOkpinpai) view.findViewById(R.id.pinpai1);
            this.brand2 = (XOkpinpai) view.findViewById(R.id.pinpai2);
            this.brand3 = (XOkpinpai) view.findViewById(R.id.pinpai3);
        }

        @Override
        public final void bind(Map<String, String> map, int i) {
            this.rootView.setTag(Integer.valueOf(i));
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            this.rootView.setTag(Integer.valueOf(i));
            // A missing "hotPush" becomes an empty array. optJSONObject returns null for any index
            // past the end, so with fewer than three entries the remaining brand views receive
            // null.
            JSONArray optJSONArray = jSONObject.optJSONArray("hotPush");
            if (optJSONArray == null) {
                optJSONArray = new JSONArray();
            }
            this.brand1.setjson(optJSONArray.optJSONObject(0));
            this.brand2.setjson(optJSONArray.optJSONObject(1));
            this.brand3.setjson(optJSONArray.optJSONObject(2));
        }
    }

    final class SingleProductHolder extends BaseHolder {
        XOkpinpaida productCard;
        View rootView;

        public SingleProductHolder(View view) {
            super(view);
            this.rootView = view;
            this.productCard = (XOkpinpaida) view.findViewById(R.id.view1);
            // set类型(2) is applied once here, so every bind of this holder uses it.
            this.productCard.set类型(2);
        }

        @Override
        public final void bind(Map<String, String> map, int i) {
            this.rootView.setTag(Integer.valueOf(i));
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            this.rootView.setTag(Integer.valueOf(i));
            this.productCard.setjson(jSONObject);
        }
    }

    /** 图标行（图标列表） */
    final class IconRowHolder extends BaseHolder {
        int itemWidth;
        View rootView;
        LinearLayout stripContainer;
        ok一小时疯抢 productStrip;
        int itemHeight;

        public IconRowHolder(View view) {
            super(view);
            this.rootView = view;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) HomeFeedAdapter2.this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Three items share the screen width minus 65dp. On a 1080 px screen where dp2px(65)
            // gives 195 and dp2px(55) gives 165, each item is (1080 − 195) / 3 = 295 px wide and
            // 295 + 165 = 460 px tall.
            this.itemWidth = (displayMetrics.widthPixels - DensityUtil.dp2px(65)) / 3;
            this.itemHeight = this.itemWidth + DensityUtil.dp2px(55);
            this.stripContainer = (LinearLayout) view.findViewById(R.id.bj);
            this.productStrip = new ok一小时疯抢(HomeFeedAdapter2.this.context, this.itemWidth, this.itemHeight);
            this.stripContainer.addView(this.productStrip, -1, -1);
        }

        @Override
        public final void bind(JSONObject jSONObject, int i) {
            this.rootView.setTag(String.valueOf(i));
            try {
                ((RelativeLayout.LayoutParams) this.stripContainer.getLayoutParams()).height = this.itemHeight + DensityUtil.dp2px(15);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getJSONArray throws JSONException when "list" is absent or not an array; the
                // strip then keeps whatever it held before.
                this.productStrip.setjson(jSONObject.getJSONArray("list"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public final void bind(Map<String, String> map, int i) {
            this.rootView.setTag(String.valueOf(i));
        }
    }

    public final void refresh() {
        // Includes the loading row whenever getItemCount counts it.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public final Okjingdongrongqi getChildContainer() {
        // Returns null when no host has been assigned.
        if (this.host != null) {
            return this.host.selectedItem;
        }
        return null;
    }
}
