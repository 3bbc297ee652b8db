/*
 * Feeds a RecyclerView from two JSON lists. Rows from `items` come first, and each picks its own
 * row kind through "hunhe" or "type". Rows from `extraItems` follow, and their kind is set for all
 * of them by `mode`. After them come an optional loading row and footer count. getItemViewType
 * turns each position into an integer code, onCreateViewHolder turns that code into one of the
 * inner holder classes, and onBindViewHolder hands the matching JSON object to that holder's bind.
 * Product-style holders load a cover through the shared ImageLoader, format prices and coupons,
 * and on tap request detail while showing the shared LoadingDialog. Nested-list holders size a
 * horizontal GoodsListAdapter from the cached screen width.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.DensityUtil;
import com.lormemex.jingdong.huadong.BaseListAdapter;
import com.lormemex.jingdong.huadong.HeaderHolder;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.selrorio.keshi.CountdownHandler;
import com.selrorio.keshi.XOkpinpai;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsq.net.brand.CategoryListLoader;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqing;
import com.evlenia.bwe.okxiangqingpinpai;
import com.valbevan.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一商品列表适配器
 * 支持显示商品列表、分类、品牌、标题、加载更多等
 */
public final class ProductListAdapter extends BaseListAdapter {
    /**
     * Head rows, placed at positions 0 to items.size()-1. Each object chooses its own view type: a
     * non-null "hunhe" wins; otherwise a non-zero "type" is used; otherwise the row is drawn as a
     * goods row.
     */
    public List<JSONObject> items;
    /**
     * Rows placed after `items`. Their view type comes from `mode`, not from the objects, except
     * in modes 5 and 6, where a positive "type" switches the row to a nested horizontal list.
     */
    public List<JSONObject> extraItems;
    /**
     * Display options for goods thumbnails and brand logos. Built with the mmrr placeholder for
     * the loading, empty-URI and failure states.
     */
    public DisplayImageOptions coverOptions;
    /**
     * Display options for BannerHolder images, built the same way but with the mmrr2 placeholder.
     */
    public DisplayImageOptions bannerOptions;
    /**
     * Selects one view type for every extraItems row. Codes 0 to 6 and 9 are mapped in
     * getItemViewType; any other value falls through to the goods row (-99).
     */
    public int mode = 0;
    /**
     * When true, GoodsHolder, TmallHolder and RankHolder put the first icon pair (the biaotix
     * string) before the title instead of the second pair.
     */
    public boolean compactMode = false;
    /**
     * Holder handed back unchanged for view type -78, and also read by getChildContainer. It has
     * to be assigned before either of those runs.
     */
    public HeaderHolder state;
    /**
     * Assigned from inside the LoadingHolder constructor, not here. It is therefore non-null once
     * the adapter constructor has returned.
     */
    public MaterialProgressBarx loadingBar;
    /**
     * Adds one to getItemCount without adding any object to either list.
     */
    public boolean showFooter = false;
    Context context;
    LoadingDialog dialog;
    ImageLoader imageLoader;
    GoodsRequest detailLoader;
    CategoryListLoader brandLoader;
    /**
     * While true, getItemCount also counts the loading row that sits at index
     * items.size()+extraItems.size().
     */
    boolean hasMore = true;
    /**
     * Changes the width left to nested list items. 40dp is subtracted from the screen width when
     * true and 90dp when false, before dividing by 3.
     */
    boolean smallMode;
    TextView loadingText;
    ViewGroup parentView;
    /**
     * Only checked for null in the banner click handler; the interface declares no methods.
     */
    ItemListener listener;
    /**
     * One instance, inflated once in the constructor. It is returned for every -13 view type, so
     * all loading rows share the same view and the same progress bar and text.
     */
    LoadingHolder loadingHolder;
    /**
     * Maps a banner image URI to the pixel size measured after its first load. Later binds of the
     * same URL can then set an exact size instead of relying on auto-scaling.
     */
    Map<String, ImageSize> imageSizes;
    /**
     * Screen width in pixels; 0 means it has not been measured yet.
     */
    int cachedWidth = 0;
    private LayoutInflater inflater;

    /**
     * The context must be an Activity, because getScreenWidth casts it when a nested-list holder
     * or banner first needs the width. The loading row is inflated here, before any
     * onCreateViewHolder call, so loadingBar and loadingText are usable at once by
     * setLoadMoreState.
     */
    public ProductListAdapter(Context context, boolean smallMode) {
        this.context = context;
        items = new ArrayList<>();
        extraItems = new ArrayList<>();
        dialog = new LoadingDialog(this.context);
        dialog.setPrompt("获取资料中...");
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        coverOptions = buildImageOptions(R.drawable.mmrr);
        bannerOptions = buildImageOptions(R.drawable.mmrr2);
        this.smallMode = smallMode;
        loadingHolder = new LoadingHolder(this.inflater.inflate(R.layout.jijvjiazai, this.parentView, false));
        imageSizes = new HashMap<>();
    }

    /**
     * URL-encodes a form value as UTF-8, for example "a b&c" becomes "a+b%26c". If the encoding is
     * reported unsupported, it logs the error and returns the value unchanged.
     */
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Uses the same placeholder for the loading, empty-URI and failure states, caches in memory
     * and on disk, ignores EXIF orientation and decodes with the ALPHA_8 bitmap config.
     */
    private static DisplayImageOptions buildImageOptions(int placeholder) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(placeholder);
        builder.showImageForEmptyUri(placeholder);
        builder.showImageOnFail(placeholder);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(false);
        return builder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

    /**
     * Affects only the shared loading row's view. With GONE the row takes no space, but it is
     * still counted by getItemCount while hasMore or showFooter hold.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: 3 items, 10 extra rows, hasMore true and showFooter false give 14 rows, and
     * position 13 is the loading row. With hasMore false and showFooter true the count is also 14.
     */
    @Override
    public final int getItemCount() {
        if (hasMore) {
            return items.size() + extraItems.size() + 1 + (showFooter ? 1 : 0);
        }
        return items.size() + extraItems.size() + (showFooter ? 1 : 0);
    }

    /**
     * Resolves a position to a view type code that onCreateViewHolder must know how to build.
     * Unknown codes still work there, because its default case builds a goods row.
     */
    @Override
    public final int getItemViewType(int position) {
        // This check comes first, so with both lists empty, position 0 is the loading row (-13).
        if (position == items.size() + extraItems.size()) {
            return -13;
        } else if (position < items.size()) {
            // isNull is true both for a missing key and for a JSON null. So only an explicit value
            // under "hunhe" overrides "type"; {"hunhe":-14} gives a banner row.
            if (!items.get(position).isNull("hunhe")) {
                return items.get(position).optInt("hunhe");
            } else {
                // optInt gives 0 for a missing or non-numeric "type", so such rows become goods
                // rows (-99). {"type":1}, by contrast, returns 1, which is the title row.
                if (items.get(position).optInt("type") == 0) {
                    return -99;
                } else {
                    return items.get(position).optInt("type");
                }
            }
        } else {
            // Only the mode matters here. For example, mode 2 makes every extra row a TmallHolder
            // (-97), and mode 9 makes every extra row a BrandHolder (-90).
            if (mode == 0) {
                return -99;
            } else if (mode == 1) {
                return -98;
            } else if (mode == 2) {
                return -97;
            } else if (mode == 3) {
                return -96;
            } else if (mode == 4) {
                return -95;
            } else if (mode == 5) {
                // In mode 5 an extra row with "type" above 0 becomes a HorizontalHolder2 list
                // (-941); any other row becomes a CouponHolder (-94).
                if (extraItems.get(position - items.size()).optInt("type") > 0) {
                    return -941;
                } else {
                    return -94;
                }
            } else if (mode == 6) {
                // In mode 6 an extra row with "type" above 0 becomes a HorizontalHolder list
                // (-931). Other rows use the CouponHolder with the second layout (-93).
                if (extraItems.get(position - items.size()).optInt("type") > 0) {
                    return -931;
                } else {
                    return -93;
                }
            } else if (mode == 9) {
                return -90;
            }
        }
        // Reached for modes 7, 8 and anything above 9, and for negative modes.
        return -99;
    }

    /**
     * Splits positions exactly as getItemViewType does. The loading row receives an empty
     * JSONObject, and extra rows are indexed from 0 by subtracting items.size().
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == items.size() + extraItems.size()) {
            ((BaseHolder) viewHolder).bind(new JSONObject(), position);
        } else if (position < items.size()) {
            ((BaseHolder) viewHolder).bind(items.get(position), position);
        } else {
            ((BaseHolder) viewHolder).bind(extraItems.get(position - items.size()), position);
        }
    }

    /**
     * Builds one holder per view type code. -96 and -95 share DailyDealHolder with two layouts,
     * and -94 and -93 share CouponHolder with two layouts. -13 and -78 return existing instances
     * instead of new ones.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case -99:
                viewHolder = new GoodsHolder(inflater.inflate(R.layout.xblist22, parent, false));
                break;
            case -98:
                viewHolder = new RankHolder(inflater.inflate(R.layout.xblist22, parent, false));
                break;
            case -97:
                viewHolder = new TmallHolder(inflater.inflate(R.layout.xblist22_zsz, parent, false));
                break;
            case -96:
                viewHolder = new DailyDealHolder(inflater.inflate(R.layout.xblist22_meiribanjia, parent, false));
                break;
            case -95:
                viewHolder = new DailyDealHolder(inflater.inflate(R.layout.xblist22_meiribanjia2, parent, false));
                break;
            case -94:
                viewHolder = new CouponHolder(inflater.inflate(R.layout.xblist22_dongdongqiang, parent, false));
                break;
            case -93:
                viewHolder = new CouponHolder(inflater.inflate(R.layout.xblist22_dongdongqiang2, parent, false));
                break;
            // View type 1 comes only from a head item whose "type" or "hunhe" is 1.
            case 1:
                viewHolder = new TitleHolder(inflater.inflate(R.layout.ok_list_pinpai2, parent, false));
                break;
            case -13:
                // The same loadingHolder is handed back on every request for view type -13.
                viewHolder = loadingHolder;
                break;
            case -14:
                viewHolder = new BannerHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
                break;
            case -15:
                viewHolder = new CategoryHolder(inflater.inflate(R.layout.leibie_list2, parent, false));
                break;
            case -90:
                viewHolder = new BrandHolder(inflater.inflate(R.layout.xblist22_pinpai2, parent, false));
                break;
            case -16:
                // Built on a bare TextView created in code. CountdownHandler receives that view's
                // context cast to Activity.
                viewHolder = new CountdownHolder(new TextView(this.context));
                break;
            case -78:
                // Whatever HeaderHolder was assigned to `state` is returned as is.
                viewHolder = state;
                break;
            case -941:
                viewHolder = new HorizontalHolder2(inflater.inflate(R.layout.leibie_list2_dongdongqiang, parent, false));
                break;
            case -931:
                viewHolder = new HorizontalHolder(inflater.inflate(R.layout.leibie_list2_dongdongqiang, parent, false));
                break;
            default:
                // Any code without a case, such as a new "type" value from the server, is drawn as
                // a goods row.
                viewHolder = new GoodsHolder(inflater.inflate(R.layout.xblist22, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The first call measures the default display through the Activity's WindowManager and stores
     * widthPixels. Later calls return the stored value; a measured width of 0 is measured again
     * next time.
     */
    public final int getScreenWidth() {
        if (this.cachedWidth != 0) {
            return this.cachedWidth;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.cachedWidth = dm.widthPixels;
        return this.cachedWidth;
    }

    /**
     * Writes to the views found by the LoadingHolder constructor. It changes the shared loading
     * row whether or not that row is currently on screen.
     */
    public final void setLoadMoreState(boolean loading) {
        if (loading) {
            this.loadingBar.setVisibility(View.VISIBLE);
            this.loadingText.setText("　加载中...　　　");
        } else {
            this.loadingBar.setVisibility(View.GONE);
            this.loadingText.setText("没有更多宝贝了");
        }
    }

    /**
     * Rebinds every counted row, including the loading and footer positions, without any
     * structural change. Image loads are skipped when a view's tag already holds the same URL.
     */
    public final void refreshAll() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Reads `state` directly, so `state` must be assigned before this is called. Returns its item,
     * which may be null.
     */
    @Override
    public final Okjingdongrongqi getChildContainer() {
        HeaderHolder state = this.state;
        if (state.item == null) {
            return null;
        }
        return state.item;
    }

    /**
     * Declares no callbacks; the adapter only checks whether `listener` is set.
     */
    public interface ItemListener {}

    /**
     * Title row for view type 1. Shows the object's "biaoti" text in red, with the color set once
     * in the constructor.
     */
    final class TitleHolder extends BaseHolder {
        View itemView;
        TextView titleView;

        public TitleHolder(View view) {
            super(view);
            this.itemView = view;
            this.titleView = (TextView) this.itemView.findViewById(R.id.text);
            this.titleView.setTextColor(Color.parseColor("#FF0000"));
        }

        @Override
        public final void bind(JSONObject json, int position) {
            // The position is stored as a String tag here, while several other holders store an
            // Integer.
            this.itemView.setTag(position + "");
            this.titleView.setText(json.optString("biaoti"));
        }

        /**
         * A payload bind only updates the tag; the text is left as it was.
         */
        @Override
        public final void bind(Map<String, String> payloads, int position) {
            this.itemView.setTag(position + "");
        }
    }

    /**
     * Loading row. Its constructor writes to the adapter's loadingBar and loadingText fields, so
     * building a second instance would point those fields at the new views.
     */
    final class LoadingHolder extends BaseHolder {
        public View itemView;

        public LoadingHolder(View view) {
            super(view);
            this.itemView = view;
            loadingBar = (MaterialProgressBarx) this.itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) this.itemView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            // The tag is an Integer position, unlike the String tags of the title and nested-list
            // rows.
            this.itemView.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            this.itemView.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Row for view type -931: a red title over a nested horizontal RecyclerView of goods. The
     * constructor fixes the row height from the screen width, and bind only rebuilds the nested
     * list when its JSON text changes.
     */
    final class HorizontalHolder extends BaseHolder {
        View itemView;
        LinearLayoutManager layoutManager;
        /**
         * Serialized "list" array from the previous bind. It starts empty, so the first bind with
         * any list always rebuilds.
         */
        String lastJson = "";
        RecyclerView recyclerView;
        TextView titleView;
        RelativeLayout rootView;
        GoodsListAdapter adapter;

        public HorizontalHolder(View view) {
            super(view);
            this.itemView = view;
            this.rootView = (RelativeLayout) this.itemView.findViewById(R.id.root);
            this.titleView = (TextView) this.itemView.findViewById(R.id.text);
            this.titleView.setTextColor(Color.parseColor("#FF0000"));
            int h;
            int w;
            if (!smallMode) {
                // If dp2px(90) returns 270 on a 1080-pixel screen, the item width w is
                // (1080-270)/3 = 270. The row height h is then 270+270 = 540.
                w = (getScreenWidth() - DensityUtil.dp2px(90)) / 3;
                h = w + DensityUtil.dp2px(90);
                // Assumes the root sits in a LinearLayout. If its layout params are of another
                // type, the cast fails, the error is logged, and the layout's own height is kept.
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootView.getLayoutParams();
                    layoutParams.height = h;
                    this.rootView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // In small mode only 40dp is subtracted. If dp2px(40) returns 120 on a 1080-pixel
                // screen, w = (1080-120)/3 = 320 and h = 320+270 = 590.
                w = (getScreenWidth() - DensityUtil.dp2px(40)) / 3;
                h = w + DensityUtil.dp2px(90);
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootView.getLayoutParams();
                    layoutParams.height = h;
                    this.rootView.setLayoutParams(layoutParams);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            this.recyclerView = new RecyclerView(ProductListAdapter.this.context);
            try {
                // A failure while turning off item animations is logged, and the nested list is
                // still built.
                com.lormemex.zsq.config.AppUtils.disableItemAnimations(recyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.layoutManager = new okLinearLayoutManager(ProductListAdapter.this.context);
            this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The computed width w is passed on as the item width for the nested list.
            // defaultViewType 2 is the only difference from HorizontalHolder2, which sets 1.
            this.adapter = new GoodsListAdapter(ProductListAdapter.this.context, smallMode, w);
            this.adapter.defaultViewType = 2;
            this.recyclerView.setAdapter(this.adapter);
            // Gives every child a 10dp left gap. A child whose tag equals the nested adapter's
            // items.size() also gets a 10dp right gap.
            this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int p;
                    try {
                        p = 0;
                        // The tag is read as an Integer. A missing tag, or a tag of another type
                        // (which throws ClassCastException, caught here), counts as position 0.
                        if (view.getTag() != null) {
                            p = (Integer) view.getTag();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        p = 0;
                    }
                    if (p != HorizontalHolder.this.adapter.items.size()) {
                        outRect.left = DensityUtil.dp2px(10);
                    } else {
                        outRect.right = DensityUtil.dp2px(10);
                        outRect.left = DensityUtil.dp2px(10);
                    }
                }
            });
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Adds the nested list to the root with both dimensions set to MATCH_PARENT (-1).
            this.rootView.addView(this.recyclerView, -1, -1);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            // The title is set on every bind, even when the list content has not changed.
            this.itemView.setTag(position + "");
            try {
                this.titleView.setText(json.optString("title"));
                // getJSONArray throws if "list" is missing or not an array. The exception is
                // caught, so only the title changes and lastJson keeps its old value.
                JSONArray jsonArray = json.getJSONArray("list");
                // Compares serialized text, so a rebind with identical data skips rebuilding the
                // nested adapter and its scroll state is left alone.
                if (!this.lastJson.equals(jsonArray.toString())) {
                    // An empty list hides the whole nested area instead of showing a blank strip.
                    if (jsonArray.length() == 0) {
                        this.rootView.setVisibility(View.GONE);
                    } else {
                        this.rootView.setVisibility(View.VISIBLE);
                        GoodsListAdapter goodsListAdapter = this.adapter;
                        // The whole row object is passed as headerInfo, and the items list is
                        // replaced rather than cleared. Stale items therefore never mix with new
                        // ones.
                        goodsListAdapter.headerInfo = json;
                        goodsListAdapter.items = new ArrayList<>();
                        int len = jsonArray.length();
                        for (int idx = 0; idx < len; idx++) {
                            goodsListAdapter.items.add(jsonArray.getJSONObject(idx));
                        }
                        this.adapter.refreshItems();
                    }
                }
                // Saved even for an empty array. If the same empty list arrives again, the row
                // stays hidden and is not touched.
                this.lastJson = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            this.itemView.setTag(position + "");
        }
    }

    /**
     * Row for view type -941, reached in mode 5. It matches HorizontalHolder except that the
     * nested adapter gets defaultViewType 1.
     */
    final class HorizontalHolder2 extends BaseHolder {
        View itemView;
        LinearLayoutManager layoutManager;
        String lastJson = "";
        RecyclerView recyclerView;
        TextView titleView;
        RelativeLayout rootView;
        GoodsListAdapter adapter;

        public HorizontalHolder2(View view) {
            super(view);
            this.itemView = view;
            this.rootView = (RelativeLayout) this.itemView.findViewById(R.id.root);
            this.titleView = (TextView) this.itemView.findViewById(R.id.text);
            this.titleView.setTextColor(Color.parseColor("#FF0000"));
            int h;
            int w;
            if (!smallMode) {
                // Same size rule as HorizontalHolder: w is a third of the screen width minus 90dp
                // (or 40dp in small mode), and h adds 90dp to w.
                w = (getScreenWidth() - DensityUtil.dp2px(90)) / 3;
                h = w + DensityUtil.dp2px(90);
                // A root that is not inside a LinearLayout keeps its layout height; the
                // ClassCastException is only logged.
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootView.getLayoutParams();
                    layoutParams.height = h;
                    this.rootView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                w = (getScreenWidth() - DensityUtil.dp2px(40)) / 3;
                h = w + DensityUtil.dp2px(90);
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootView.getLayoutParams();
                    layoutParams.height = h;
                    this.rootView.setLayoutParams(layoutParams);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The nested list is created in code and attached to the root at the end of the
            // constructor, after its adapter and decoration are in place.
            this.recyclerView = new RecyclerView(ProductListAdapter.this.context);
            try {
                com.lormemex.zsq.config.AppUtils.disableItemAnimations(recyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.layoutManager = new okLinearLayoutManager(ProductListAdapter.this.context);
            this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.adapter = new GoodsListAdapter(ProductListAdapter.this.context, smallMode, w);
            // The nested adapter gets defaultViewType 1 here, where HorizontalHolder uses 2.
            this.adapter.defaultViewType = 1;
            this.recyclerView.setAdapter(this.adapter);
            // Spacing rule as in HorizontalHolder: 10dp on the left for every child, and 10dp on
            // both sides for the child tagged with items.size().
            this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int p;
                    try {
                        p = 0;
                        if (view.getTag() != null) {
                            p = (Integer) view.getTag();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        p = 0;
                    }
                    if (p != HorizontalHolder2.this.adapter.items.size()) {
                        outRect.left = DensityUtil.dp2px(10);
                    } else {
                        outRect.right = DensityUtil.dp2px(10);
                        outRect.left = DensityUtil.dp2px(10);
                    }
                }
            });
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.rootView.addView(this.recyclerView, -1, -1);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            // Binding works the same way as in HorizontalHolder: set the title, rebuild only on
            // changed list text, and hide the root for an empty list.
            this.itemView.setTag(position + "");
            try {
                this.titleView.setText(json.optString("title"));
                JSONArray jsonArray = json.getJSONArray("list");
                // If the list text is unchanged, the nested adapter is left untouched.
                if (!this.lastJson.equals(jsonArray.toString())) {
                    if (jsonArray.length() == 0) {
                        this.rootView.setVisibility(View.GONE);
                    } else {
                        this.rootView.setVisibility(View.VISIBLE);
                        GoodsListAdapter goodsListAdapter = this.adapter;
                        goodsListAdapter.headerInfo = json;
                        goodsListAdapter.items = new ArrayList<>();
                        int len = jsonArray.length();
                        for (int idx = 0; idx < len; idx++) {
                            goodsListAdapter.items.add(jsonArray.getJSONObject(idx));
                        }
                        this.adapter.refreshItems();
                    }
                }
                this.lastJson = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            this.itemView.setTag(position + "");
        }
    }

    /**
     * Row for view type -15: a nested horizontal goods list with no title. Unlike the other
     * nested-list holders, it leaves the root visible for an empty list and keeps
     * GoodsListAdapter's own defaultViewType.
     */
    final class CategoryHolder extends BaseHolder {
        View itemView;
        LinearLayoutManager layoutManager;
        String lastJson = "";
        RecyclerView recyclerView;
        RelativeLayout rootView;
        GoodsListAdapter adapter;

        public CategoryHolder(View view) {
            super(view);
            this.itemView = view;
            this.rootView = (RelativeLayout) this.itemView.findViewById(R.id.root);
            int h;
            int w;
            if (!smallMode) {
                // Uses the same width and height rule as the nested-list rows: w = (screen width -
                // 90dp or 40dp) / 3, and h = w + 90dp.
                w = (getScreenWidth() - DensityUtil.dp2px(90)) / 3;
                h = w + DensityUtil.dp2px(90);
                // Assumes LinearLayout params on the root; otherwise the failure is logged and the
                // layout height is kept.
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootView.getLayoutParams();
                    layoutParams.height = h;
                    this.rootView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                w = (getScreenWidth() - DensityUtil.dp2px(40)) / 3;
                h = w + DensityUtil.dp2px(90);
                try {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootView.getLayoutParams();
                    layoutParams.height = h;
                    this.rootView.setLayoutParams(layoutParams);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The nested RecyclerView is created in code and fills the root at the end of the
            // constructor.
            this.recyclerView = new RecyclerView(ProductListAdapter.this.context);
            try {
                com.lormemex.zsq.config.AppUtils.disableItemAnimations(recyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.layoutManager = new okLinearLayoutManager(ProductListAdapter.this.context);
            this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.adapter = new GoodsListAdapter(ProductListAdapter.this.context, smallMode, w);
            this.recyclerView.setAdapter(this.adapter);
            // Every child gets a 10dp left gap; the child tagged with items.size() gets 10dp on
            // both sides.
            this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int p;
                    try {
                        p = 0;
                        if (view.getTag() != null) {
                            p = (Integer) view.getTag();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        p = 0;
                    }
                    if (p != CategoryHolder.this.adapter.items.size()) {
                        outRect.left = DensityUtil.dp2px(10);
                    } else {
                        outRect.right = DensityUtil.dp2px(10);
                        outRect.left = DensityUtil.dp2px(10);
                    }
                }
            });
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.rootView.addView(this.recyclerView, -1, -1);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            // There is no visibility handling here. An empty list still replaces the items with an
            // empty list and refreshes.
            this.itemView.setTag(position + "");
            try {
                JSONArray jsonArray = json.getJSONArray("list");
                // Identical list text on a rebind skips the refresh.
                if (!this.lastJson.equals(jsonArray.toString())) {
                    GoodsListAdapter goodsListAdapter = this.adapter;
                    goodsListAdapter.headerInfo = json;
                    goodsListAdapter.items = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int idx = 0; idx < len; idx++) {
                        goodsListAdapter.items.add(jsonArray.getJSONObject(idx));
                    }
                    this.adapter.refreshItems();
                }
                // Saved after every bind that finds a "list" array, whether empty or not.
                this.lastJson = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            this.itemView.setTag(position + "");
        }
    }

    /**
     * Full-width image row for view type -14. Its height comes from the image's aspect ratio,
     * measured after the first load and cached in imageSizes.
     */
    final class BannerHolder extends BaseHolder {
        View itemView;
        ScaleImageView image;

        public BannerHolder(View view) {
            super(view);
            this.itemView = view;
            image = (ScaleImageView) this.itemView.findViewById(R.id.img);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            this.itemView.setTag(Integer.valueOf(position));
            try {
                // ImageUrlUtil rewrites the "img" URL first. The rewritten string is then used
                // both for the size lookup and as the view tag.
                String imgUrl = ImageUrlUtil.normalizeAlicdnUrl(json.getString("img"));
                // The click handler only reads "xvhao" when a listener is set; nothing is passed
                // on.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (ProductListAdapter.this.listener != null) {
                            json.optInt("xvhao");
                        }
                    }
                });
                ImageSize size = null;
                try {
                    size = imageSizes.get(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No size recorded yet: auto-scaling is on and the view is MATCH_PARENT wide (-1)
                // and WRAP_CONTENT tall (-2). Once a size is known, those exact pixels are used
                // and auto-scaling is off.
                if (size == null) {
                    image.autoScale = true;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.width = -1;
                    layoutParams.height = -2;
                    image.setLayoutParams(layoutParams);
                } else {
                    image.autoScale = false;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.width = size.width;
                    layoutParams.height = size.height;
                    image.setLayoutParams(layoutParams);
                }
                // Starts the tag as an empty string so that toString below cannot meet a null.
                if (image.getTag() == null) {
                    image.setTag("");
                }
                // A rebind with the same URL does not request the image again. This keeps the
                // image from flashing to the placeholder when rows are refreshed.
                if (!image.getTag().toString().equals(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, image, bannerOptions, new com.c.a.b.f.LoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Scales the bitmap to the screen width. A 750x300 bitmap on a
                            // 1080-pixel screen gives h = (int)(1080 * 0.4) = 432. Any exception,
                            // such as a null bitmap, stores a 0 by 0 size.
                            int w;
                            int h;
                            try {
                                w = getScreenWidth();
                                int intrinsicWidth = loadedImage.getWidth();
                                int intrinsicHeight = loadedImage.getHeight();
                                h = (int) (w * ((double) intrinsicHeight / (double) intrinsicWidth));
                            } catch (Exception e) {
                                e.printStackTrace();
                                w = 0;
                                h = 0;
                            }
                            ImageSize sizex = new ImageSize();
                            sizex.width = w;
                            sizex.height = h;
                            // Keyed by the URI the loader reports, so a later bind finds it under
                            // that same string.
                            imageSizes.put(imageUri, sizex);
                        }

                        @Override
                        public final void onLoadingFailed(View view) {}
                    });
                }
                // Tagged with the requested URL at once, before the load finishes, so quick
                // rebinds do not start duplicate loads.
                image.setTag(imgUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            this.itemView.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Goods row for view type -99 and for every unknown view type. Shows the cover, an
     * icon-prefixed title, monthly sales, commission, price and coupon, and opens the product
     * detail screen on tap.
     */
    final class GoodsHolder extends BaseHolder {
        View itemView;
        private ImageView avatar;
        private TextView titleView;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView brokerageView;
        private TextView originalPriceView;
        private TextView salesView;
        View divider;
        View brokerageBox;
        View couponBox;
        View videoIcon;
        private TextView shopView;
        private ImageView shopImage;
        private TextView rankView;

        public GoodsHolder(View view) {
            super(view);
            this.itemView = view;
            avatar = (ImageView) this.itemView.findViewById(R.id.avater);
            titleView = (TextView) this.itemView.findViewById(R.id.biaoti);
            priceView = (TextView) this.itemView.findViewById(R.id.xianjia);
            couponPriceView = (TextView) this.itemView.findViewById(R.id.xianjia3);
            brokerageView = (TextView) this.itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceView = (TextView) this.itemView.findViewById(R.id.yuanjia);
            salesView = (TextView) this.itemView.findViewById(R.id.yuexiao);
            divider = this.itemView.findViewById(R.id.ls);
            brokerageBox = this.itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = this.itemView.findViewById(R.id.view_detail_head_item_videoIv);
            couponBox = this.itemView.findViewById(R.id.quan_bj);
            shopView = (TextView) this.itemView.findViewById(R.id.dianpu);
            shopImage = (ImageView) this.itemView.findViewById(R.id.dianpu_img);
            rankView = (TextView) this.itemView.findViewById(R.id.pai_ji);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            // Integer position tag, which the nested-list decorations read when this layout is
            // used inside one.
            this.itemView.setTag(Integer.valueOf(position));
            // The video icon shows only when "is_video" is exactly 1; a missing key reads as 0 and
            // hides it.
            if (json.optInt("is_video") == 1) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            // optString returns "" for a missing "image". An empty tag then matches, so no load is
            // started for an empty URL on the first bind.
            String imageUrl = json.optString("image");
            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            if (!imageUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(imageUrl, avatar, coverOptions);
            }
            avatar.setTag(imageUrl);

            // Some layouts have no shop view, hence the null check. The shop image is assumed to
            // exist whenever the shop view does.
            if (shopView != null) {
                shopImage.setVisibility(View.GONE);
                shopView.setVisibility(View.GONE);
            }

            salesView.setText("月销" + json.optString("sell_num"));
            // The title is built as HTML so that an icon can be drawn in front of the text. The
            // number in each src is a drawable resource id that the ImageGetter below parses.
            // "is_tmall" equal to 1 picks the first id of each pair.
            final String v = json.optInt("is_tmall") == 1 ? "<img src='2131231023'>" : "<img src='2131231022'>";
            final String biaotix = v + "&nbsp;" + json.optString("title");
            final String v2 = json.optInt("is_tmall") == 1 ? "<img src='2131230897'>" : "<img src='2131230896'>";
            final String biaoti = compactMode ? biaotix : v2 + "&nbsp;" + json.optString("title");
            titleView.setText(Html.fromHtml(biaoti, new Html.ImageGetter() {
                @Override
                public final Drawable getDrawable(String src) {
                    int rId = Integer.parseInt(src);
                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, rId);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            }, null));

            // Shown whenever the key exists, whatever its value; with the key absent, the whole
            // commission box is hidden.
            if (!json.has("buy_brokerage")) {
                brokerageBox.setVisibility(View.GONE);
            } else {
                brokerageBox.setVisibility(View.VISIBLE);
                brokerageView.setText("¥" + json.optString("buy_brokerage"));
            }

            // optDouble yields NaN for missing keys. "original_price" is passed as both the first
            // and the third argument to the formatter.
            Double INITIAL_PRICE = json.optDouble("original_price");
            Double COUPON_REDUCTION_VALUE = json.optDouble("coupon_value");
            Double CURRENT_PRICE = json.optDouble("original_price");
            Double FINAL_PRICE = json.optDouble("price");
            String text = ProductListAdapter4.formatCouponText(INITIAL_PRICE, COUPON_REDUCTION_VALUE, CURRENT_PRICE);

            // The rank label is reused here to show the coupon text, and is hidden when that text
            // is empty.
            if (rankView != null) {
                if (text.length() > 0) {
                    rankView.setText(text);
                    rankView.setVisibility(View.VISIBLE);
                } else {
                    rankView.setVisibility(View.GONE);
                }
            }
            // The price text is built by ProductListAdapter4 from original_price, coupon_value,
            // original_price again, and price.
            priceView.setText(ProductListAdapter4.formatPriceText(json.optDouble("original_price"), json.optDouble("coupon_value"), json.optDouble("original_price"), json.optDouble("price")));

            // Example: coupon_value 20 is formatted as "20.0" and then "20", which shows the
            // coupon box. A missing value becomes 0.0, then "0.0", then "0", which hides it. 12.5
            // stays "12.5".
            DecimalFormat formatter1 = new DecimalFormat("#0.0");
            try {
                String couponText = formatter1.format(Double.parseDouble(json.optDouble("coupon_value", 0.0) + "")) + "";
                couponText = StringUtil.replace(couponText, ".0", "");
                if (Double.parseDouble(couponText) == 0.0) {
                    couponBox.setVisibility(View.GONE);
                } else {
                    couponBox.setVisibility(View.VISIBLE);
                }
                couponPriceView.setText(couponText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponBox.setVisibility(View.GONE);
            }

            // A new GoodsRequest is created on every tap and kept in detailLoader, so only the
            // latest request object stays referenced by the adapter.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    detailLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public final void onGoodsLoaded(JSONArray items) {}

                        @Override
                        public final void onGoodDetail(JSONObject itemInfo, int detailsx) {
                            // Result code 122 dismisses the dialog and constructs the auth helper
                            // with the context. Any other code opens okxiangqing with the detail
                            // JSON under "json2".
                            if (detailsx == 122) {
                                dialog.dismiss();
                                new TaobaoAuthHelper(context);
                            } else {
                                dialog.dismiss();
                                Intent popup = new Intent(context, okxiangqing.class);
                                popup.putExtra("json2", itemInfo.toString());
                                context.startActivity(popup);
                            }
                        }

                        @Override
                        public final void onImagesLoaded(List<String> imageUrls) {}
                    });
                    try {
                        // A missing "goods_id" throws before dialog.show, so no dialog appears and
                        // no request is sent. A missing "coupon_id" is sent as "".
                        detailLoader.requestGoodDetail(json.getString("goods_id"), json.optString("coupon_id"));
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            // A payload bind only updates the tag; the content stays as it was.
            this.itemView.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Brand row for view type -90 (mode 9). Shows the logo, name, labels, recent sales and up to
     * three hot products, and on tap posts a brand-detail request and opens okxiangqingpinpai.
     */
    final class BrandHolder extends BaseHolder {
        View itemView;
        private XOkpinpai brandView2;
        private XOkpinpai brandView3;
        private TextView titleView;
        private TextView subtitleView;
        private TextView salesView;
        private TextView labelView;
        private XOkpinpai brandView1;
        private ImageView logoView;

        public BrandHolder(View view) {
            super(view);
            this.itemView = view;
            this.logoView = (ImageView) this.itemView.findViewById(R.id.logo);
            this.titleView = (TextView) this.itemView.findViewById(R.id.biaoti);
            this.subtitleView = (TextView) this.itemView.findViewById(R.id.xbiaoti);
            this.salesView = (TextView) this.itemView.findViewById(R.id.yishou);
            this.labelView = (TextView) this.itemView.findViewById(R.id.fbiaoti);
            this.brandView1 = (XOkpinpai) this.itemView.findViewById(R.id.pinpai1);
            this.brandView2 = (XOkpinpai) this.itemView.findViewById(R.id.pinpai2);
            this.brandView3 = (XOkpinpai) this.itemView.findViewById(R.id.pinpai3);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            // Stored as an autoboxed Integer, like the goods rows.
            this.itemView.setTag(position);
            String logoUrl = json.optString("brandLogo");
            if (this.logoView.getTag() == null) {
                this.logoView.setTag("");
            }
            // Skips reloading when the logo URL equals the one already tagged on the view.
            if (!logoUrl.equals(this.logoView.getTag().toString())) {
                imageLoader.displayImage(logoUrl, this.logoView, coverOptions);
            }
            this.logoView.setTag(logoUrl);
            this.titleView.setText(json.optString("brandName"));
            String label = json.optString("label");
            // The subtitle is hidden when "label" is empty; otherwise it shows the label text.
            if (label.length() > 0) {
                this.subtitleView.setText(label);
            } else {
                this.subtitleView.setVisibility(View.GONE);
            }

            // A missing "brandLabelOne" or "brandLabelTwo" object becomes an empty object. The
            // length checks below then leave its string as "".
            JSONObject labelOne = json.optJSONObject("brandLabelOne");
            if (labelOne == null) {
                labelOne = new JSONObject();
            }

            String strOne = "";
            if (labelOne.length() > 0) {
                strOne = labelOne.optString("val");
            }

            JSONObject labelTwo = json.optJSONObject("brandLabelTwo");
            if (labelTwo == null) {
                labelTwo = new JSONObject();
            }

            String strTwo = "";
            if (labelTwo.length() > 0) {
                strTwo = labelTwo.optString("val");
            }

            // Both labels present: "A | B". Exactly one present: that one alone. Neither present:
            // the label view is hidden.
            if (strOne.length() > 0 && strTwo.length() > 0) {
                this.labelView.setText(strOne + " | " + strTwo);
                this.labelView.setVisibility(View.VISIBLE);
            } else if (strOne.length() + strTwo.length() == 0) {
                this.labelView.setVisibility(View.GONE);
            } else {
                this.labelView.setText(strOne + strTwo);
                this.labelView.setVisibility(View.VISIBLE);
            }

            JSONArray hotPush = json.optJSONArray("hotPush");
            if (hotPush == null) {
                hotPush = new JSONArray();
            }

            DecimalFormat formatter = new DecimalFormat("#0.0");
            String sold = json.optString("recentSale");
            // Strings longer than four characters are shown in units of ten thousand. "25300"
            // becomes 2.53, formatted as "2.5", then "2.5万"; "9999" is shown as it is.
            if (sold.length() > 4) {
                double soldCount = Double.parseDouble(sold);
                // 超过四位数时以“万”为单位显示
                sold = formatter.format(
                        (Double.isNaN(soldCount) ? 0.0 : soldCount) / 10000.0) + "万";
            }
            this.salesView.setText(sold);
            // optJSONObject returns null past the end of the array, so with fewer than three hot
            // products, the remaining views receive null.
            this.brandView1.setjson(hotPush.optJSONObject(0));
            this.brandView2.setjson(hotPush.optJSONObject(1));
            this.brandView3.setjson(hotPush.optJSONObject(2));
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A new CategoryListLoader is created per tap. onCategoryDetail dismisses the
                    // dialog and opens the brand screen with the detail JSON as "json2" and the
                    // returned string as "brandId".
                    brandLoader = new CategoryListLoader("", new CategoryListLoader.CategoryListCallback() {
                        @Override
                        public final void onCategories(JSONArray categories) {}

                        @Override
                        public final void onCategoryDetail(JSONObject items, String result) {
                            dialog.dismiss();
                            Intent popup = new Intent(context, okxiangqingpinpai.class);
                            popup.putExtra("json2", items.toString());
                            popup.putExtra("brandId", result);
                            context.startActivity(popup);
                        }

                        @Override
                        public final void onCategoriesError(JSONArray items) {}
                    });
                    try {
                        // A missing "brandId" throws here, before the request and before
                        // dialog.show.
                        String brandId = json.getString("brandId");
                        String[] keys = {"token"};
                        String[] values = {UserSession.getToken()};
                        // POSTs a form body in which only brandId is URL-encoded through
                        // encodeFormValue. A "token" header comes from UserSession, and brandId is
                        // passed as the last argument.
                        brandLoader.request(1, "https://mapi.dataoke.com/", ("v=28&app_id=YOUR_APP_ID&brandId=" + encodeFormValue(brandId) + "&uid=null&app_version=3.2.1&requestId=YOUR_REQUEST_ID&r=brand%2Fdetail-info").getBytes(), keys, values, "utf-8", "POST", brandId);
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            // A payload bind only refreshes the Integer tag.
            this.itemView.setTag(position);
        }
    }

    /**
     * Countdown row for view type -16. A handler message redraws the remaining time as minutes and
     * seconds once per second and counts down the seconds given at bind time.
     */
    final class CountdownHolder extends BaseHolder {
        TextView textView;
        CountdownHandler handler;
        /**
         * Seconds still to display. It is set on bind, decremented on each tick, and raised back
         * to 0 when it drops below zero.
         */
        int remainSeconds = 0;

        public CountdownHolder(View view) {
            super(view);
            this.textView = (TextView) view;
            this.textView.setBackgroundColor(Color.parseColor("#FFEBE2"));
            this.textView.setTextSize(1, 14.0f);
            this.textView.setTextColor(Color.parseColor("#666666"));
            this.textView.setPadding(0, DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10));
            this.textView.setSingleLine(true);
            this.textView.setGravity(Gravity.CENTER);
            // The handler is created once per holder, and rebinding reuses it.
            this.handler = new CountdownHandler((Activity) this.textView.getContext()) {
                @Override
                public final void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    // With no activity on the handler, it returns without scheduling another tick,
                    // so the countdown stops.
                    if (activity == null) {
                        return;
                    }
                    // Clamping to 0 holds the display at 00:00, while ticks keep being scheduled.
                    if (remainSeconds < 0) {
                        remainSeconds = 0;
                    }
                    // Example: 125 seconds gives 125/60 = 2 minutes and 125%60 = 5 seconds. Each
                    // part is prefixed with "00" and cut to two characters by StringUtil.right,
                    // which shows "02" and "05" in red.
                    String timeStr = "距离下次排名更新还有<font color=\"#F65055\"><a >" + StringUtil.right("00" + (remainSeconds / 60), 2) + "</a></font>分<font color=\"#F65055\"><a >" + StringUtil.right("00" + (remainSeconds % 60), 2) + "</a></font>秒";
                    CountdownHolder.this.textView.setText(Html.fromHtml(timeStr));
                    CountdownHolder.this.remainSeconds--;
                    // Removing pending ticks before scheduling the next one keeps a single
                    // one-second chain alive.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            };
        }

        @Override
        public final void bind(JSONObject json, int position) {
            this.textView.setTag(position + "");
            // "daojinshi" is the starting number of seconds; a missing key gives 0, so the row
            // shows 00:00.
            remainSeconds = json.optInt("daojinshi");
            // Clearing pending ticks before the immediate redraw stops an earlier bind's chain
            // from running alongside the new one. Otherwise the countdown would drop two seconds
            // per second.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            // A payload bind only sets the String tag, so the running countdown keeps going.
            this.textView.setTag(position + "");
        }
    }

    /**
     * Deal row for view types -94 and -93. Unlike GoodsHolder, it shows a "new_words" tag, a
     * "word" deadline, a grabbed count, an activity icon chosen by "huodong_type", and the raw
     * "price" string.
     */
    final class CouponHolder extends BaseHolder {
        View itemView;
        private ImageView avatar;
        private TextView titleView;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView brokerageView;
        private TextView originalPriceView;
        private TextView salesView;
        View divider;
        View brokerageBox;
        View couponBox;
        View videoIcon;
        private TextView shopView;
        private TextView deadlineView;
        private TextView rankView;

        public CouponHolder(View view) {
            super(view);
            this.itemView = view;
            avatar = (ImageView) this.itemView.findViewById(R.id.avater);
            titleView = (TextView) this.itemView.findViewById(R.id.biaoti);
            priceView = (TextView) this.itemView.findViewById(R.id.xianjia);
            couponPriceView = (TextView) this.itemView.findViewById(R.id.xianjia3);
            brokerageView = (TextView) this.itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceView = (TextView) this.itemView.findViewById(R.id.yuanjia);
            salesView = (TextView) this.itemView.findViewById(R.id.yuexiao);
            divider = this.itemView.findViewById(R.id.ls);
            brokerageBox = this.itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = this.itemView.findViewById(R.id.view_detail_head_item_videoIv);
            couponBox = this.itemView.findViewById(R.id.quan_bj);
            shopView = (TextView) this.itemView.findViewById(R.id.dianpu);
            deadlineView = (TextView) this.itemView.findViewById(R.id.daoqi);
            rankView = (TextView) this.itemView.findViewById(R.id.pai_ji);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            this.itemView.setTag(Integer.valueOf(position));
            // The video icon shows only when "is_video" equals 1.
            if (json.optInt("is_video") == 1) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            String imageUrl = json.optString("image");
            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            // The cover loads only when "image" differs from the URL already tagged on the view.
            if (!imageUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(imageUrl, avatar, coverOptions);
            }
            avatar.setTag(imageUrl);

            // The shop view shows "new_words" when it is non-empty and is hidden otherwise.
            // Layouts without that view skip the block.
            if (shopView != null) {
                if (json.optString("new_words").length() > 0) {
                    shopView.setText(json.optString("new_words"));
                    shopView.setVisibility(View.VISIBLE);
                } else {
                    shopView.setVisibility(View.GONE);
                }
            }

            deadlineView.setText(json.optString("word"));
            // Shown as "已抢" followed by "sell_num" and "件"; a missing count shows nothing between
            // them.
            salesView.setText("已抢" + json.optString("sell_num") + "件");

            String sell_type = "";

            // "huodong_type" "3" or "2" puts a resource-id image before the title; any other value
            // leaves no icon, only the non-breaking spaces.
            if (json.optString("huodong_type").equals("3")) {
                sell_type = "<img src='2131231002'>&nbsp;";
            } else if (json.optString("huodong_type").equals("2")) {
                sell_type = "<img src='2131231003'>&nbsp;";
            }

            final String biaotix = sell_type + "&nbsp;" + json.optString("title");
            final String biaoti = compactMode ? biaotix : sell_type + "&nbsp;" + json.optString("title");
            titleView.setText(Html.fromHtml(biaoti, new Html.ImageGetter() {
                @Override
                public final Drawable getDrawable(String src) {
                    int rId = Integer.parseInt(src);
                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, rId);
                        d.setBounds(0, 0,
                                d.getIntrinsicWidth(),
                                d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            }, null));

            // Commission is shown whenever "buy_brokerage" exists, and hidden when it does not.
            if (!json.has("buy_brokerage")) {
                brokerageBox.setVisibility(View.GONE);
            } else {
                brokerageBox.setVisibility(View.VISIBLE);
                brokerageView.setText("¥" + json.optString("buy_brokerage"));
            }

            Double INITIAL_PRICE = json.optDouble("original_price");
            Double COUPON_REDUCTION_VALUE = json.optDouble("coupon_value");
            Double CURRENT_PRICE = json.optDouble("original_price");
            Double FINAL_PRICE = json.optDouble("price");
            String text = ProductListAdapter4.formatCouponText(INITIAL_PRICE, COUPON_REDUCTION_VALUE, CURRENT_PRICE);

            // Shows "price" exactly as the server sent it, without the formatter used by the goods
            // rows.
            priceView.setText(json.optString("price"));

            DecimalFormat formatter1 = new DecimalFormat("#0.0");
            try {
                // Example: coupon_value 3.0 becomes "3.0", then "3", and the box is shown. A
                // missing value gives "0", and the box is hidden.
                String couponText = formatter1.format(Double.parseDouble(json.optDouble("coupon_value", 0.0) + "")) + "";
                couponText = StringUtil.replace(couponText, ".0", "");
                if (Double.parseDouble(couponText) == 0.0) {
                    couponBox.setVisibility(View.GONE);
                } else {
                    couponBox.setVisibility(View.VISIBLE);
                }
                couponPriceView.setText(couponText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponBox.setVisibility(View.GONE);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    detailLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public final void onGoodsLoaded(JSONArray items) {}

                        @Override
                        public final void onGoodDetail(JSONObject itemInfo, int detailsx) {
                            // Result code 122 dismisses the dialog and constructs the auth helper;
                            // otherwise the detail screen opens with "json2".
                            if (detailsx == 122) {
                                dialog.dismiss();
                                new TaobaoAuthHelper(context);
                            } else {
                                dialog.dismiss();
                                Intent popup = new Intent(context, okxiangqing.class);
                                popup.putExtra("json2", itemInfo.toString());
                                context.startActivity(popup);
                            }
                        }

                        @Override
                        public final void onImagesLoaded(List<String> imageUrls) {}
                    });
                    try {
                        // This row reads the id from "goodsid" rather than "goods_id". If it is
                        // missing, the JSONException is logged and neither the request nor the
                        // dialog starts.
                        detailLoader.requestGoodDetail(json.getString("goodsid"), json.optString("coupon_id"));
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            // Payload binds only refresh the Integer tag.
            this.itemView.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Row for view type -97 (mode 2). It matches GoodsHolder, except that the shop view shows the
     * formatted "original_price" next to a badge picked by "huodong_type", and the rank label is
     * left untouched.
     */
    final class TmallHolder extends BaseHolder {
        View itemView;
        private ImageView avatar;
        private TextView titleView;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView brokerageView;
        private TextView originalPriceView;
        private TextView salesView;
        View divider;
        View brokerageBox;
        View couponBox;
        View videoIcon;
        private TextView shopView;
        private ImageView shopImage;
        private TextView rankView;

        public TmallHolder(View view) {
            super(view);
            this.itemView = view;
            avatar = (ImageView) this.itemView.findViewById(R.id.avater);
            titleView = (TextView) this.itemView.findViewById(R.id.biaoti);
            priceView = (TextView) this.itemView.findViewById(R.id.xianjia);
            couponPriceView = (TextView) this.itemView.findViewById(R.id.xianjia3);
            brokerageView = (TextView) this.itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceView = (TextView) this.itemView.findViewById(R.id.yuanjia);
            salesView = (TextView) this.itemView.findViewById(R.id.yuexiao);
            divider = this.itemView.findViewById(R.id.ls);
            brokerageBox = this.itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = this.itemView.findViewById(R.id.view_detail_head_item_videoIv);
            couponBox = this.itemView.findViewById(R.id.quan_bj);
            shopView = (TextView) this.itemView.findViewById(R.id.dianpu);
            shopImage = (ImageView) this.itemView.findViewById(R.id.dianpu_img);
            rankView = (TextView) this.itemView.findViewById(R.id.pai_ji);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            this.itemView.setTag(Integer.valueOf(position));
            // The video icon shows only when "is_video" equals 1.
            if (json.optInt("is_video") == 1) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            String imageUrl = json.optString("image");
            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            // The cover loads only when the "image" URL differs from the tagged one.
            if (!imageUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(imageUrl, avatar, coverOptions);
            }
            avatar.setTag(imageUrl);

            if (shopView != null) {
                // NaN from a missing price becomes 0, so the text reads "¥0.0". 59.9 reads
                // "¥59.9", and 59 reads "¥59.0".
                double inMoney = json.optDouble("original_price");

                DecimalFormat formatter = new DecimalFormat("#0.0");

                if (Double.isNaN(inMoney)) {
                    inMoney = 0;
                }

                String format = formatter.format(inMoney);
                shopView.setText("¥" + format);

                // "3" gives a red background with pic_jhs, and "2" gives the jianbian_taoqiangou
                // background with pic_tqg. Any other value hides both the badge and the price.
                if (json.optString("huodong_type").equals("3")) {
                    shopImage.setVisibility(View.VISIBLE);
                    shopView.setVisibility(View.VISIBLE);
                    shopImage.setBackgroundColor(Color.parseColor("#E61415"));
                    shopImage.setImageResource(R.mipmap.pic_jhs);
                } else if (json.optString("huodong_type").equals("2")) {
                    shopImage.setVisibility(View.VISIBLE);
                    shopView.setVisibility(View.VISIBLE);
                    shopImage.setBackgroundResource(R.drawable.jianbian_taoqiangou);
                    shopImage.setImageResource(R.mipmap.pic_tqg);
                } else {
                    shopImage.setVisibility(View.GONE);
                    shopView.setVisibility(View.GONE);
                }
            }

            salesView.setText("月销" + json.optString("sell_num"));

            // "is_tmall" equal to 1 picks the first resource id of each pair; compactMode then
            // picks which pair goes before the title.
            final String v = json.optInt("is_tmall") == 1 ? "<img src='2131231023'>" : "<img src='2131231022'>";
            final String biaotix = v + "&nbsp;" + json.optString("title");
            final String v2 = json.optInt("is_tmall") == 1 ? "<img src='2131230897'>" : "<img src='2131230896'>";
            final String biaoti = compactMode ? biaotix : v2 + "&nbsp;" + json.optString("title");
            titleView.setText(Html.fromHtml(biaoti, new Html.ImageGetter() {
                @Override
                public final Drawable getDrawable(String src) {
                    int rId = Integer.parseInt(src);
                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, rId);
                        d.setBounds(0, 0,
                                d.getIntrinsicWidth(),
                                d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            }, null));

            // The commission box follows the presence of "buy_brokerage".
            if (!json.has("buy_brokerage")) {
                brokerageBox.setVisibility(View.GONE);
            } else {
                brokerageBox.setVisibility(View.VISIBLE);
                brokerageView.setText("¥" + json.optString("buy_brokerage"));
            }

            Double INITIAL_PRICE = json.optDouble("original_price");
            Double COUPON_REDUCTION_VALUE = json.optDouble("coupon_value");
            Double CURRENT_PRICE = json.optDouble("original_price");
            Double FINAL_PRICE = json.optDouble("price");
            String text = ProductListAdapter4.formatCouponText(INITIAL_PRICE, COUPON_REDUCTION_VALUE, CURRENT_PRICE);

            // Same price text as GoodsHolder, built by ProductListAdapter4 from original_price,
            // coupon_value, original_price and price.
            priceView.setText(ProductListAdapter4.formatPriceText(json.optDouble("original_price"), json.optDouble("coupon_value"), json.optDouble("original_price"), json.optDouble("price")));

            DecimalFormat formatter1 = new DecimalFormat("#0.0");
            try {
                // The coupon text has a trailing ".0" removed, and the box is hidden when the
                // value is 0, missing or unparsable.
                String couponText = formatter1.format(Double.parseDouble(json.optDouble("coupon_value", 0.0) + "")) + "";
                couponText = StringUtil.replace(couponText, ".0", "");
                if (Double.parseDouble(couponText) == 0.0) {
                    couponBox.setVisibility(View.GONE);
                } else {
                    couponBox.setVisibility(View.VISIBLE);
                }
                couponPriceView.setText(couponText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponBox.setVisibility(View.GONE);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A fresh request is made per tap. Code 122 leads to the auth helper; any
                    // other code opens okxiangqing with the detail JSON.
                    detailLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public final void onGoodsLoaded(JSONArray items) {}

                        @Override
                        public final void onGoodDetail(JSONObject itemInfo, int detailsx) {
                            if (detailsx == 122) {
                                dialog.dismiss();
                                new TaobaoAuthHelper(context);
                            } else {
                                dialog.dismiss();
                                Intent popup = new Intent(context, okxiangqing.class);
                                popup.putExtra("json2", itemInfo.toString());
                                context.startActivity(popup);
                            }
                        }

                        @Override
                        public final void onImagesLoaded(List<String> imageUrls) {}
                    });
                    try {
                        // The "goods_id" key is required; without it the tap only logs the
                        // exception.
                        detailLoader.requestGoodDetail(json.getString("goods_id"), json.optString("coupon_id"));
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            // Payload binds only refresh the Integer tag.
            this.itemView.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Ranked goods row for view type -98 (mode 1). It matches GoodsHolder, but the rank label
     * shows "NO." plus the adapter position, with a medal background for positions 1 to 3.
     */
    final class RankHolder extends BaseHolder {
        View itemView;
        private ImageView avatar;
        private TextView titleView;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView brokerageView;
        private TextView originalPriceView;
        private TextView salesView;
        View divider;
        View brokerageBox;
        View couponBox;
        View videoIcon;
        private TextView shopView;
        private ImageView shopImage;
        private TextView rankView;

        public RankHolder(View view) {
            super(view);
            this.itemView = view;
            avatar = (ImageView) this.itemView.findViewById(R.id.avater);
            titleView = (TextView) this.itemView.findViewById(R.id.biaoti);
            priceView = (TextView) this.itemView.findViewById(R.id.xianjia);
            couponPriceView = (TextView) this.itemView.findViewById(R.id.xianjia3);
            brokerageView = (TextView) this.itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceView = (TextView) this.itemView.findViewById(R.id.yuanjia);
            salesView = (TextView) this.itemView.findViewById(R.id.yuexiao);
            divider = this.itemView.findViewById(R.id.ls);
            brokerageBox = this.itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = this.itemView.findViewById(R.id.view_detail_head_item_videoIv);
            couponBox = this.itemView.findViewById(R.id.quan_bj);
            shopView = (TextView) this.itemView.findViewById(R.id.dianpu);
            shopImage = (ImageView) this.itemView.findViewById(R.id.dianpu_img);
            rankView = (TextView) this.itemView.findViewById(R.id.pai_ji);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            this.itemView.setTag(Integer.valueOf(position));
            // The video icon shows only for "is_video" equal to 1.
            if (json.optInt("is_video") == 1) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            String imageUrl = json.optString("image");
            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            // Skips the cover load when the tagged URL already matches "image".
            if (!imageUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(imageUrl, avatar, coverOptions);
            }
            avatar.setTag(imageUrl);

            // The shop line is always hidden in ranked rows.
            if (shopView != null) {
                shopImage.setVisibility(View.GONE);
                shopView.setVisibility(View.GONE);
            }

            salesView.setText("月销" + json.optString("sell_num"));

            // The title prefix icons follow "is_tmall" and compactMode, as in GoodsHolder.
            final String v = json.optInt("is_tmall") == 1 ? "<img src='2131231023'>" : "<img src='2131231022'>";
            final String biaotix = v + "&nbsp;" + json.optString("title");
            final String v2 = json.optInt("is_tmall") == 1 ? "<img src='2131230897'>" : "<img src='2131230896'>";
            final String biaoti = compactMode ? biaotix : v2 + "&nbsp;" + json.optString("title");
            titleView.setText(Html.fromHtml(biaoti, new Html.ImageGetter() {
                @Override
                public final Drawable getDrawable(String src) {
                    int rId = Integer.parseInt(src);
                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, rId);
                        d.setBounds(0, 0,
                                d.getIntrinsicWidth(),
                                d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            }, null));

            // The commission box depends only on whether "buy_brokerage" is present.
            if (!json.has("buy_brokerage")) {
                brokerageBox.setVisibility(View.GONE);
            } else {
                brokerageBox.setVisibility(View.VISIBLE);
                brokerageView.setText("¥" + json.optString("buy_brokerage"));
            }

            Double INITIAL_PRICE = json.optDouble("original_price");
            Double COUPON_REDUCTION_VALUE = json.optDouble("coupon_value");
            Double CURRENT_PRICE = json.optDouble("original_price");
            Double FINAL_PRICE = json.optDouble("price");
            String text = ProductListAdapter4.formatCouponText(INITIAL_PRICE, COUPON_REDUCTION_VALUE, CURRENT_PRICE);

            // Uses the absolute adapter position, so head items shift the numbers. With one head
            // item, the first extra row sits at position 1, shows "NO.1" and gets the no1
            // background; position 0 would read "NO.0" on no4.
            String ix = String.valueOf(position);
            rankView.setText("NO." + ix);
            rankView.setVisibility(View.VISIBLE);
            // 将rankView的单位修改为dp
            rankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            switch (position) {
                case 1:
                    rankView.setBackgroundResource(R.mipmap.no1);
                    break;
                case 2:
                    rankView.setBackgroundResource(R.mipmap.no2);
                    break;
                case 3:
                    rankView.setBackgroundResource(R.mipmap.no3);
                    break;
                default:
                    rankView.setBackgroundResource(R.mipmap.no4);
                    break;
            }

            // Price text as in GoodsHolder, built by ProductListAdapter4 from original_price,
            // coupon_value, original_price and price.
            priceView.setText(ProductListAdapter4.formatPriceText(json.optDouble("original_price"), json.optDouble("coupon_value"), json.optDouble("original_price"), json.optDouble("price")));

            DecimalFormat formatter1 = new DecimalFormat("#0.0");
            try {
                // Example: coupon_value 8 gives "8.0", then "8", and the box is shown; a missing
                // value gives "0" and hides it.
                String couponText = formatter1.format(Double.parseDouble(json.optDouble("coupon_value", 0.0) + "")) + "";
                couponText = StringUtil.replace(couponText, ".0", "");
                if (Double.parseDouble(couponText) == 0.0) {
                    couponBox.setVisibility(View.GONE);
                } else {
                    couponBox.setVisibility(View.VISIBLE);
                }
                couponPriceView.setText(couponText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponBox.setVisibility(View.GONE);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A new request per tap. Code 122 dismisses the dialog and constructs the auth
                    // helper; other codes open okxiangqing.
                    detailLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public final void onGoodsLoaded(JSONArray items) {}

                        @Override
                        public final void onGoodDetail(JSONObject itemInfo, int detailsx) {
                            if (detailsx == 122) {
                                dialog.dismiss();
                                new TaobaoAuthHelper(context);
                            } else {
                                dialog.dismiss();
                                Intent popup = new Intent(context, okxiangqing.class);
                                popup.putExtra("json2", itemInfo.toString());
                                context.startActivity(popup);
                            }
                        }

                        @Override
                        public final void onImagesLoaded(List<String> imageUrls) {}
                    });
                    try {
                        // Requires "goods_id"; a missing id is logged and nothing is requested.
                        detailLoader.requestGoodDetail(json.getString("goods_id"), json.optString("coupon_id"));
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            // Payload binds only refresh the Integer tag.
            this.itemView.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Deal row for view types -96 and -95 (modes 3 and 4). It reads different keys from
     * CouponHolder: "pic" for the cover, "preferential" for the tag, "sold_num" for the count and
     * "coupon_amount" for the coupon box.
     */
    final class DailyDealHolder extends BaseHolder {
        View itemView;
        private ImageView avatar;
        private TextView titleView;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView brokerageView;
        private TextView originalPriceView;
        private TextView salesView;
        View divider;
        View brokerageBox;
        View couponBox;
        View videoIcon;
        private TextView shopView;
        private TextView deadlineView;
        private TextView rankView;

        public DailyDealHolder(View view) {
            super(view);
            this.itemView = view;
            avatar = (ImageView) this.itemView.findViewById(R.id.avater);
            titleView = (TextView) this.itemView.findViewById(R.id.biaoti);
            priceView = (TextView) this.itemView.findViewById(R.id.xianjia);
            couponPriceView = (TextView) this.itemView.findViewById(R.id.xianjia3);
            brokerageView = (TextView) this.itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceView = (TextView) this.itemView.findViewById(R.id.yuanjia);
            salesView = (TextView) this.itemView.findViewById(R.id.yuexiao);
            divider = this.itemView.findViewById(R.id.ls);
            brokerageBox = this.itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = this.itemView.findViewById(R.id.view_detail_head_item_videoIv);
            couponBox = this.itemView.findViewById(R.id.quan_bj);
            shopView = (TextView) this.itemView.findViewById(R.id.dianpu);
            deadlineView = (TextView) this.itemView.findViewById(R.id.daoqi);
            rankView = (TextView) this.itemView.findViewById(R.id.pai_ji);
        }

        @Override
        public final void bind(JSONObject json, int position) {
            this.itemView.setTag(Integer.valueOf(position));
            // The video icon shows only for "is_video" equal to 1.
            if (json.optInt("is_video") == 1) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            // The cover URL comes from "pic" here, not "image".
            String imageUrl = json.optString("pic");
            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            if (!imageUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(imageUrl, avatar, coverOptions);
            }
            avatar.setTag(imageUrl);

            // The shop view shows "preferential" when that text is non-empty and is hidden
            // otherwise.
            if (shopView != null) {
                if (json.optString("preferential").length() > 0) {
                    shopView.setText(json.optString("preferential"));
                    shopView.setVisibility(View.VISIBLE);
                } else {
                    shopView.setVisibility(View.GONE);
                }
            }

            deadlineView.setText(json.optString("word"));
            // Shown as "已抢" followed by "sold_num" and "件".
            salesView.setText("已抢" + json.optString("sold_num") + "件");

            String sell_type = "";

            // "huodong_type" "3" or "2" picks a resource-id icon before the title; other values
            // leave only spacing.
            if (json.optString("huodong_type").equals("3")) {
                sell_type = "<img src='2131231002'>&nbsp;";
            } else if (json.optString("huodong_type").equals("2")) {
                sell_type = "<img src='2131231003'>&nbsp;";
            }

            final String biaotix = sell_type + "&nbsp;" + json.optString("title");
            final String biaoti = compactMode ? biaotix : sell_type + "&nbsp;" + json.optString("title");
            titleView.setText(Html.fromHtml(biaoti, new Html.ImageGetter() {
                @Override
                public final Drawable getDrawable(String src) {
                    int rId = Integer.parseInt(src);
                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, rId);
                        d.setBounds(0, 0,
                                d.getIntrinsicWidth(),
                                d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            }, null));

            // The commission box is shown only when "buy_brokerage" exists.
            if (!json.has("buy_brokerage")) {
                brokerageBox.setVisibility(View.GONE);
            } else {
                brokerageBox.setVisibility(View.VISIBLE);
                brokerageView.setText("¥" + json.optString("buy_brokerage"));
            }

            Double INITIAL_PRICE = json.optDouble("original_price");
            Double COUPON_REDUCTION_VALUE = json.optDouble("coupon_value");
            Double CURRENT_PRICE = json.optDouble("original_price");
            Double FINAL_PRICE = json.optDouble("price");
            String text = ProductListAdapter4.formatCouponText(INITIAL_PRICE, COUPON_REDUCTION_VALUE, CURRENT_PRICE);

            // The price still comes from original_price, coupon_value and price, while the coupon
            // box below reads "coupon_amount".
            priceView.setText(ProductListAdapter4.formatPriceText(json.optDouble("original_price"), json.optDouble("coupon_value"), json.optDouble("original_price"), json.optDouble("price")));

            DecimalFormat formatter1 = new DecimalFormat("#0.0");
            try {
                // Example: coupon_amount 15 becomes "15.0", then "15", and the box is shown. A
                // missing amount becomes 0.0, then "0", and the box is hidden.
                String couponText = formatter1.format(Double.parseDouble(json.optDouble("coupon_amount", 0.0) + "")) + "";
                couponText = StringUtil.replace(couponText, ".0", "");
                if (Double.parseDouble(couponText) == 0.0) {
                    couponBox.setVisibility(View.GONE);
                } else {
                    couponBox.setVisibility(View.VISIBLE);
                }
                couponPriceView.setText(couponText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponBox.setVisibility(View.GONE);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A new request per tap. Code 122 leads to the auth helper; other codes open
                    // okxiangqing with "json2".
                    detailLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public final void onGoodsLoaded(JSONArray items) {}

                        @Override
                        public final void onGoodDetail(JSONObject itemInfo, int detailsx) {
                            if (detailsx == 122) {
                                dialog.dismiss();
                                new TaobaoAuthHelper(context);
                            } else {
                                dialog.dismiss();
                                Intent popup = new Intent(context, okxiangqing.class);
                                popup.putExtra("json2", itemInfo.toString());
                                context.startActivity(popup);
                            }
                        }

                        @Override
                        public final void onImagesLoaded(List<String> imageUrls) {}
                    });
                    try {
                        // Reads "goodsid", as CouponHolder does. Without it the exception is
                        // logged and no dialog is shown.
                        detailLoader.requestGoodDetail(json.getString("goodsid"), json.optString("coupon_id"));
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public final void bind(Map<String, String> payloads, int position) {
            // Payload binds only refresh the Integer tag.
            this.itemView.setTag(Integer.valueOf(position));
        }
    }
}
