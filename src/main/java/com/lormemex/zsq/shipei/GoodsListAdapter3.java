/*
 * Feeds a RecyclerView from two lists of JSON rows, items followed by extraItems, plus an optional
 * trailing loading row, and picks a view holder for each row from an integer type read out of that
 * row's JSON. Holders bind banners, single images, section titles and three kinds of goods cards.
 * A tap on a goods card goes to onItemClick, which either toggles the row's item_id in selectedIds
 * while selectMode is on, or starts a detail request whose callback opens a detail activity. The
 * loading row, header and empty container are single holders built once in the constructor, and
 * showNoMore and setLoadingVisible act on the loading row's views. Image views keep their last URL
 * in their tag, so rebinding the same row does not start the image load again.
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
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodDetailRequest;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.pinduoduo.shop.PinduoduoGoodsFetcher;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.okxiangqing;
import com.evlenia.bwe.okxiangqingjd;
import com.evlenia.bwe.okxiangqingpdd;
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

/**
 * Positions 0 to items.size()-1 map to items, the next extraItems.size() positions map to
 * extraItems, and position items.size()+extraItems.size() is the loading row, which is counted
 * only while showFooter is true. The lists are public fields, so code that changes them has to
 * notify the adapter itself.
 */
public final class GoodsListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned by the LoadingHolder constructor, not by the adapter; showNoMore writes the
     * end-of-list message into it.
     */
    TextView emptyText;
    Context context;
    /**
     * Rows shown first; their view type comes only from the "hunhe" key.
     */
    public List<JSONObject> items;
    /**
     * Rows shown after items; their type comes from "zjylx", then "hunhe", then showMall.
     * onItemClick and the two detail handlers read their row only from this list.
     */
    public List<JSONObject> extraItems;
    /**
     * The one footer holder, returned for every view type -13 request instead of a newly inflated
     * view.
     */
    LoadingHolder loadingHolder;
    /**
     * Returned for view type -1.
     */
    public HeaderHolder headerHolder;
    /**
     * Returned for view type -11.
     */
    public ContainerHolder emptyHolder;
    ImageLoader imageLoader;
    /**
     * Used for goods thumbnails; bannerOptions is used for banners and single images.
     */
    public DisplayImageOptions mainOptions;
    public DisplayImageOptions bannerOptions;
    /**
     * One dialog shared by all detail requests: shown after a request has been started and
     * dismissed in that request's callback.
     */
    LoadingDialog loadingDialog;
    private LayoutInflater inflater;
    /**
     * Set by the LoadingHolder constructor and hidden by showNoMore.
     */
    public MaterialProgressBarx loadingBar;
    /**
     * Still null when the constructor inflates the loading row, so that view is inflated with no
     * parent.
     */
    ViewGroup parentGroup;
    ItemListener listener;
    /**
     * While true, getItemCount adds one position past both lists for the loading row.
     */
    boolean showFooter = true;
    /**
     * Makes extraItems rows with neither "zjylx" nor "hunhe" type 0 instead of -99, and picks
     * which pair of title icon ids MallItemHolder uses.
     */
    boolean showMall = false;
    /**
     * Display width in pixels; stays 0 until the first single image finishes loading, which fills
     * it in.
     */
    int screenWidth = 0;
    /**
     * Changes the end-of-list text in showNoMore and gives the loading row a white background.
     */
    public boolean historyMode = false;
    /**
     * While true, goods cards show a select icon and taps toggle selectedIds instead of requesting
     * detail.
     */
    public boolean selectMode = false;
    /**
     * Holds the request made by the most recent default-path tap in onItemClick; each such tap
     * replaces it.
     */
    GoodsRequest taobaoLoader;
    /**
     * Used as a set of selected item_id values, each mapped to itself; a card counts as selected
     * when its item_id is a key.
     */
    public Map<String, String> selectedIds;
    /**
     * Display size for each image URL, written when SingleImageHolder finishes loading an image
     * and read on later binds of that URL.
     */
    Map<String, ImageSize> imageSizes;

    /**
     * Builds both image option sets, the shared dialog and the three shared holders. The loading
     * holder has to be built here because its constructor fills loadingBar and emptyText, which
     * showNoMore dereferences.
     */
    public GoodsListAdapter3(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<JSONObject>();
        this.extraItems = new ArrayList<JSONObject>();
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setPrompt("获取资料中...");
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.mmrr);
            builder.showImageForEmptyUri(R.drawable.mmrr);
            builder.showImageOnFail(R.drawable.mmrr);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(false);
            builder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
            Bitmap.Config config = Bitmap.Config.ALPHA_8;
            // Both option sets decode bitmaps as ALPHA_8. mainOptions also shows R.drawable.mmrr
            // while loading, for an empty URI and on failure.
            this.mainOptions = builder.bitmapConfig(config).build();
        }
        {
            // Same caching, EXIF and displayer settings as mainOptions, but no placeholder image
            // is set for loading, an empty URI or failure.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(false);
            builder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
            Bitmap.Config config = Bitmap.Config.ALPHA_8;
            this.bannerOptions = builder.bitmapConfig(config).build();
        }
        // parentGroup is null at this point, so the inflated view gets no layout params from a
        // parent; LoadingHolder assigns its own.
        this.loadingHolder = new LoadingHolder(this.inflater.inflate(R.layout.jijvjiazai, this.parentGroup, false));
        // Inflated with no parent and reused for every header row.
        this.headerHolder = new HeaderHolder(this.inflater.inflate(R.layout.shouye_lun, null));
        // A bare LinearLayout created in code rather than inflated from a layout.
        this.emptyHolder = new ContainerHolder(new LinearLayout(context));
        this.imageSizes = new HashMap<String, ImageSize>();
        this.selectedIds = new HashMap<String, String>();
    }

    /**
     * Declares no methods; in this class the listener field is only compared with null.
     */
    public interface ItemListener {
    }

    /**
     * Wraps the bare LinearLayout from the constructor; both bind overloads only tag it with its
     * position.
     */
    public final class ContainerHolder extends BaseHolder {
        public LinearLayout container;

        public ContainerHolder(View view) {
            super(view);
            this.container = (LinearLayout) view;
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.container.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(JSONObject data, int position) {
            this.container.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Holds the header layout's lun container and img view; binding leaves both untouched and only
     * records the position in the tag.
     */
    public final class HeaderHolder extends BaseHolder {
        public View view;
        public LinearLayout lunLayout;
        public ScaleImageView imageView;

        public HeaderHolder(View view) {
            super(view);
            this.view = view;
            this.lunLayout = (LinearLayout) this.view.findViewById(R.id.lun);
            this.imageView = (ScaleImageView) this.view.findViewById(R.id.img);
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(JSONObject data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Shows one image from the row's "img" key. Its view scales itself on the first bind, then
     * uses the exact pixel size cached in imageSizes once that image has loaded.
     */
    final class SingleImageHolder extends BaseHolder {

        ScaleImageView image;
        View view;

        public SingleImageHolder(View view) {
            super(view);
            this.view = view;
            this.image = (ScaleImageView) this.view.findViewById(R.id.img);
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject data, final int position) {
            this.view.setTag(Integer.valueOf(position));
            try {
                // getString throws when "img" is missing, and the catch at the end skips the
                // listener, sizing and loading for this bind.
                final String url = data.getString("img");
                this.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (listener != null) {
                            data.optInt("xvhao");
                        }
                    }
                });
                ImageSize size = null;
                try {
                    size = imageSizes.get(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Until the image has loaded once its size is unknown, so the view scales itself
                if (size == null) {
                    image.autoScale = true;
                    // The params are cast to LinearLayout.LayoutParams, so the img view must sit
                    // directly inside a LinearLayout in its layout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.image.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    this.image.setLayoutParams(params);
                } else {
                    // With a cached size the view gets fixed pixel dimensions, for example 1080 by
                    // 432, and autoScale is switched off.
                    image.autoScale = false;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.image.getLayoutParams();
                    params.width = size.width;
                    params.height = size.height;
                    this.image.setLayoutParams(params);
                }
                // A null tag becomes "" so that the toString comparison below works on the first
                // bind.
                if (this.image.getTag() == null) {
                    this.image.setTag("");
                }
                // A load starts only when the URL differs from the one last requested for this
                // view, so rebinding the same row does not reload the image.
                if (!this.image.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.image, bannerOptions, new com.c.a.b.f.LoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Scales the image to the screen width and keeps its aspect ratio. For
                            // example, a 1080 px screen and a 750 by 300 bitmap give height
                            // (int)(1080 * (300 / 750.0)) = 432. The result is cached under
                            // imageUri for the next bind; the view being bound now keeps
                            // autoScale.
                            int width = 0;
                            int height = 0;
                            try {
                                int screenWidth = GoodsListAdapter3.this.screenWidth;
                                // The width is read once from the Activity's display and kept in
                                // the adapter field, which requires context to be an Activity. If
                                // anything in this try throws, a 0 by 0 size is still cached for
                                // this URI.
                                if (screenWidth == 0) {
                                    DisplayMetrics outMetrics = new DisplayMetrics();
                                    ((Activity) GoodsListAdapter3.this.context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                                    screenWidth = outMetrics.widthPixels;
                                    GoodsListAdapter3.this.screenWidth = screenWidth;
                                }
                                int mWidth = loadedImage.getWidth();
                                int mHeight = loadedImage.getHeight();
                                width = screenWidth;
                                height = (int) (width * (mHeight * 1.0 / mWidth));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ImageSize size = new ImageSize();
                            size.width = width;
                            size.height = height;
                            imageSizes.put(imageUri, size);
                        }

                        @Override
                        public final void onLoadingFailed(View v) {
                        }
                    });
                }
                // Set even when no load started, so the tag always holds the URL last requested
                // for this view.
                this.image.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The footer row; its constructor passes loadingBar and emptyText to the adapter.
     */
    final class LoadingHolder extends BaseHolder {
        public View view;

        public LoadingHolder(View view) {
            super(view);
            this.view = view;
            loadingBar = this.view.findViewById(R.id.jrt_loading_icon);
            emptyText = this.view.findViewById(R.id.jrt_jiazaitishi);
            // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2). These are set here because the
            // view was inflated without a parent and has no layout params of its own.
            this.view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(JSONObject data, int position) {
            this.view.setTag(Integer.valueOf(position));
            // The background is changed only in historyMode.
            if (historyMode) {
                this.view.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }

    /**
     * The footer position stays in getItemCount either way; only the visibility of its view
     * changes.
     */
    public final void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            this.loadingHolder.view.setVisibility(View.VISIBLE);
        } else {
            this.loadingHolder.view.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // Example: 3 items and 5 extraItems give 9 with showFooter on and 8 with it off.
        int count = showFooter ? this.items.size() + this.extraItems.size() + 1 : this.items.size() + this.extraItems.size();
        return count;
    }

    /**
     * Splits positions the same way onBindViewHolder does. Example with 2 items and 3 extraItems:
     * position 1 reads items[1] "hunhe", position 3 reads extraItems[1], and position 5 is the
     * footer, type -13. A missing "hunhe" gives 0 from optInt.
     */
    @Override
    public final int getItemViewType(int position) {
        int type = -99;
        // Tested first so that the footer index never reaches extraItems.get, where it would be
        // out of range.
        if (position == this.items.size() + this.extraItems.size()) {
            type = -13;
        } else if (position < this.items.size()) {
            type = this.items.get(position).optInt("hunhe");
        } else if (this.extraItems.get(position - this.items.size()).has("zjylx")) {
            type = this.extraItems.get(position - this.items.size()).optInt("zjylx", -99);
        } else if (this.extraItems.get(position - this.items.size()).has("hunhe")) {
            type = this.extraItems.get(position - this.items.size()).optInt("hunhe");
        } else {
            // Type 0 and type -99 both build a MallItemHolder, and onItemClick sends both down its
            // default path.
            if (showMall) {
                type = 0;
            } else {
                type = -99;
            }
        }
        return type;
    }

    /**
     * Uses the same three-way split as getItemViewType, and binds the footer with a new empty
     * JSONObject. Every holder is cast to BaseHolder, so onCreateViewHolder must return only
     * BaseHolder subclasses.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == this.items.size() + this.extraItems.size()) {
            ((BaseHolder) holder).bind(new JSONObject(), position);
        } else if (position < this.items.size()) {
            ((BaseHolder) holder).bind(this.items.get(position), position);
        } else {
            ((BaseHolder) holder).bind(this.extraItems.get(position - this.items.size()), position);
        }
    }

    /**
     * The int parameter is the view type from getItemViewType, not a position. Types -13, -11 and
     * -1 return the single holder built in the constructor. Type 1 gives a CouponItemHolder, type
     * 2 a SalesItemHolder, and -99, 0 and any unlisted type a MallItemHolder; all three goods
     * holders use the same layout. Type -22 gives a title row, -21 a static row and -12 a static
     * image row.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int position) {
        switch (position) {
            case -99:
                return new MallItemHolder(this.inflater.inflate(R.layout.xblist22_cs, group, false));
            case -22:
                return new TitleHolder(this.inflater.inflate(R.layout.zuji_shijian, group, false));
            case -21:
                return new FooterHolder(this.inflater.inflate(R.layout.zuji_tou, group, false));
            // -14 and -2 inflate the same layout but bind it differently: a single image sized to
            // the screen width, or a banner that opens a jump link.
            case -14:
                return new SingleImageHolder(this.inflater.inflate(R.layout.shouye_tu, group, false));
            case -13:
                return this.loadingHolder;
            case -12:
                return new EmptyHolder(this.inflater.inflate(R.layout.shouye_tu4, group, false));
            case -11:
                return this.emptyHolder;
            case -4:
                return new ThreeBannerHolder(this.inflater.inflate(R.layout.shouye_tu3, group, false));
            case -3:
                return new TwoBannerHolder(this.inflater.inflate(R.layout.shouye_tu2, group, false));
            case -2:
                return new BannerHolder(this.inflater.inflate(R.layout.shouye_tu, group, false));
            case -1:
                return this.headerHolder;
            case 0:
                return new MallItemHolder(this.inflater.inflate(R.layout.xblist22_cs, group, false));
            case 1:
                return new CouponItemHolder(this.inflater.inflate(R.layout.xblist22_cs, group, false));
            case 2:
                return new SalesItemHolder(this.inflater.inflate(R.layout.xblist22_cs, group, false));
            default:
                return new MallItemHolder(this.inflater.inflate(R.layout.xblist22_cs, group, false));
        }
    }

    /**
     * Shows the row's "biaoti" text. The row at adapter position 1 gets a drawable background and
     * every other row plain white, so the background depends on the position and not on the data.
     */
    final class TitleHolder extends BaseHolder {
        public TextView titleView;
        public View view;

        public TitleHolder(View view) {
            super(view);
            this.view = view;
            this.titleView = (TextView) this.view.findViewById(R.id.biaoti);
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(JSONObject data, int position) {
            this.view.setTag(Integer.valueOf(position));
            this.titleView.setText(data.optString("biaoti"));
            if (position == 1) {
                this.titleView.setBackgroundResource(R.drawable.yongjin_baise10dptop);
            } else {
                this.titleView.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }

    /**
     * Shows advs[0], advs[1] and advs[2] of maps[0]; tapping an image opens that entry's jump_url
     * in Liulanqi.
     */
    final class ThreeBannerHolder extends BaseHolder {
        View view;
        ScaleImageView banner1;
        ScaleImageView banner2;
        ScaleImageView banner3;

        public ThreeBannerHolder(View view) {
            super(view);
            this.view = view;
            this.banner1 = (ScaleImageView) this.view.findViewById(R.id.img);
            this.banner2 = (ScaleImageView) this.view.findViewById(R.id.img2);
            this.banner3 = (ScaleImageView) this.view.findViewById(R.id.img3);
        }

        @Override
        public final void bind(final JSONObject data, int position) {
            this.view.setTag(Integer.valueOf(position));
            try {
                // A missing array, index or key throws JSONException and skips the banners that
                // follow. Example: with only two advs, banner1 and banner2 load and banner3 is not
                // touched.
                String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (this.banner1.getTag() == null) {
                    this.banner1.setTag("");
                }
                if (!this.banner1.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.banner1, bannerOptions);
                }
                this.banner1.setTag(url);

                url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (this.banner2.getTag() == null) {
                    this.banner2.setTag("");
                }
                if (!this.banner2.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.banner2, bannerOptions);
                }
                this.banner2.setTag(url);

                url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
                if (this.banner3.getTag() == null) {
                    this.banner3.setTag("");
                }
                if (!this.banner3.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.banner3, bannerOptions);
                }
                this.banner3.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listeners are set after the try even when loading failed. Each one reads its
            // jump_url from data at tap time, and a missing value is caught, so no activity
            // starts. Every bind replaces the previous listeners with ones that capture the
            // current row's data.
            this.banner1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {
                        String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        // An empty biaoti extra is sent along with the url.
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            this.banner2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {
                        String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            this.banner3.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {
                        String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * Does nothing, not even tagging the view as the other holders do.
         */
        @Override
        public final void bind(Map<String, String> data, int position) {
        }
    }

    /**
     * Same as ThreeBannerHolder, limited to advs[0] and advs[1].
     */
    final class TwoBannerHolder extends BaseHolder {
        View view;
        ScaleImageView banner1;
        ScaleImageView banner2;

        public TwoBannerHolder(View view) {
            super(view);
            this.view = view;
            this.banner1 = (ScaleImageView) this.view.findViewById(R.id.img);
            this.banner2 = (ScaleImageView) this.view.findViewById(R.id.img2);
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject data, int position) {
            this.view.setTag(Integer.valueOf(position));
            try {
                String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (this.banner1.getTag() == null) {
                    this.banner1.setTag("");
                }
                if (!this.banner1.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.banner1, bannerOptions);
                }
                this.banner1.setTag(url);

                url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (this.banner2.getTag() == null) {
                    this.banner2.setTag("");
                }
                if (!this.banner2.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.banner2, bannerOptions);
                }
                this.banner2.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.banner1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {
                        String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            this.banner2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {
                        String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Single-banner form of the same maps[0].advs structure, using only advs[0].
     */
    final class BannerHolder extends BaseHolder {
        View view;
        ScaleImageView banner;

        public BannerHolder(View view) {
            super(view);
            this.view = view;
            this.banner = (ScaleImageView) this.view.findViewById(R.id.img);
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject data, int position) {
            this.view.setTag(Integer.valueOf(position));

            try {
                String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (this.banner.getTag() == null) {
                    this.banner.setTag("");
                }
                if (!this.banner.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, this.banner, bannerOptions);
                }
                this.banner.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.banner.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {
                        String url = data.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Hides the spinner and replaces the footer text; in historyMode the second text overwrites
     * the first. Depends on the LoadingHolder built in the constructor having set loadingBar and
     * emptyText.
     */
    public final void showNoMore() {
        this.loadingBar.setVisibility(View.GONE);
        this.emptyText.setText("没有更多收藏了");
        if (this.historyMode) {
            this.emptyText.setText("没有更多记录了");
        }
    }

    /**
     * Static layout for type -12; binding only records the position.
     */
    final class EmptyHolder extends BaseHolder {
        View view;

        public EmptyHolder(View view) {
            super(view);
            this.view = view;
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(JSONObject data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Static layout for type -21; binding only records the position in the tag.
     */
    final class FooterHolder extends BaseHolder {
        public View view;

        public FooterHolder(View view) {
            super(view);
            this.view = view;
            // Swallows clicks on this row
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                }
            });
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(JSONObject data, int position) {
            this.view.setTag(Integer.valueOf(position));
        }
    }

    /**
     * Goods card for types 0, -99 and unlisted types. It reads keys without the good_ prefix, such
     * as main_image, price, title, price_last_coupon and coupon_end_time. A tap on the row calls
     * onItemClick with the position captured when the card was bound.
     */
    final class MallItemHolder extends BaseHolder {

        private TextView titleView;
        private ImageView avatar;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView brokerageView;
        private TextView originalPriceView;
        private TextView salesView;
        View root;
        View rowView;
        View lineView;
        View brokerageBg;
        View videoIcon;
        TextView expireView;
        ImageView selectIcon;

        public MallItemHolder(final View view) {
            super(view);
            this.root = view;
            this.rowView = root.findViewById(R.id.rowFG);
            this.avatar = root.findViewById(R.id.avater);
            this.titleView = root.findViewById(R.id.biaoti);
            this.priceView = root.findViewById(R.id.xianjia);
            this.couponPriceView = root.findViewById(R.id.xianjia3);
            this.brokerageView = root.findViewById(R.id.jrt_yjjfs);
            this.originalPriceView = root.findViewById(R.id.yuanjia);
            this.salesView = root.findViewById(R.id.yuexiao);
            this.lineView = root.findViewById(R.id.ls);
            this.brokerageBg = root.findViewById(R.id.jrt_yjjfs_bj);
            this.videoIcon = root.findViewById(R.id.view_detail_head_item_videoIv);
            this.expireView = root.findViewById(R.id.daoqi);
            this.selectIcon = root.findViewById(R.id.xuanze_x);
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.root.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject data, final int position) {
            this.root.setTag(Integer.valueOf(position));
            // The icon shows whether item_id is a key in selectedIds; onItemClick toggles that key
            // and rebinds this one row.
            if (selectMode) {
                this.selectIcon.setVisibility(View.VISIBLE);
                if (selectedIds.get(data.optString("item_id")) == null) {
                    this.selectIcon.setImageResource(R.drawable.post_right_unselect);
                } else {
                    this.selectIcon.setImageResource(R.drawable.post_right_selest);
                }
            } else {
                this.selectIcon.setVisibility(View.GONE);
            }
            // Any non-empty "vid" shows the video icon; a missing key gives "" and hides it.
            if (data.optString("vid").length() > 0) {
                this.videoIcon.setVisibility(View.VISIBLE);
            } else {
                this.videoIcon.setVisibility(View.GONE);
            }
            // The tag holds the raw URL while the loader gets the thumbnail300 form, so the
            // comparison uses the raw value.
            String url = data.optString("main_image");
            if (this.avatar.getTag() == null) {
                this.avatar.setTag("");
            }
            if (!url.equals(this.avatar.getTag().toString())) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail300(url), this.avatar, mainOptions);
            }
            this.avatar.setTag(url);

            // An istmall of 1 picks the first label; any other value, including a missing key,
            // picks the second.
            String tmp = data.optInt("istmall") == 1 ? "天猫价" : "淘宝价";
            tmp += "\u00a5 " + data.optString("price");
            this.originalPriceView.setText(tmp);

            // good_moth_amount is used instead of moth_amount when the row has it.
            String moth_amount = "moth_amount";
            if (data.has("good_moth_amount")) {
                moth_amount = "good_moth_amount";
            }
            tmp = "月销" + data.optString("" + moth_amount + "");
            this.salesView.setText(tmp);

            // The img sources are drawable resource ids, resolved by the image getter below
            final int imageId = data.optInt("istmall") == 1 ? 2131231023 : 2131231022;
            tmp = "<img src='" + imageId + "'>&nbsp;" + data.optString("title") + "";
            if (!showMall) {
                // When showMall is false a second pair of icon ids replaces the first; istmall
                // still chooses within the pair.
                final int imageId2 = data.optInt("istmall") == 1 ? 2131230897 : 2131230896;
                tmp = "<img src='" + imageId2 + "'>&nbsp;" + data.optString("title") + "";
            }
            // fromHtml calls the getter for each img tag. The getter parses src as an int, loads
            // that drawable and sets its bounds to its intrinsic size; if the resource is not
            // found it returns null.
            this.titleView.setText( Html.fromHtml(tmp, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, id);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            }, null));

            // A negative brokerage is shown as zero
            if (!data.has("buy_brokerage")) {
                // A row without buy_brokerage hides the brokerage background view.
                this.brokerageBg.setVisibility(View.GONE);
            } else {
                // The sign is tested on the string form. Any other value goes through optDouble,
                // so 3 shows as ¥3.0 and 2.5 as ¥2.5.
                if (data.optString("buy_brokerage").startsWith("-")) {
                    this.brokerageBg.setVisibility(View.VISIBLE);
                    String buy_brokerage = "0.0";
                    this.brokerageView.setText("\u00a5" + buy_brokerage);
                } else {
                    String buy_brokerage = "" + data.optDouble("buy_brokerage");
                    this.brokerageBg.setVisibility(View.VISIBLE);
                    this.brokerageView.setText("\u00a5" + buy_brokerage);
                }
            }

            // optDouble returns NaN for a missing or non-numeric value, and concatenation prints
            // it as "NaN".
            tmp = "" + data.optDouble("price_last_coupon");
            this.priceView.setText(tmp );
            // The coupon amount is formatted to one decimal place, so 5 becomes "5.0" and 12.5
            // stays "12.5", and the result is passed to StringUtil.replace with ".0" and "". A
            // missing coupon_price formats 0.0 as "0.0".
            DecimalFormat decimalFormat = new DecimalFormat(("#0.0"));
            tmp = decimalFormat.format(Double.parseDouble("" + data.optDouble("coupon_price", 0.0)));
            this.couponPriceView.setText(StringUtil.replace(tmp, ".0", "") );
            this.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

            // Skipped when the layout has no daoqi view.
            if (this.expireView != null) {
                // A coupon_end_time of "0", an empty or missing value, or one containing "-"
                // blanks the expiry. Any other value gets "000" appended before
                // TimeUtil.formatDate, which multiplies the digit string by 1000, so "123" becomes
                // "123000".
                if (data.optString("coupon_end_time").equals("0") ||
                        data.optString("coupon_end_time").length() == 0||data.optString("coupon_end_time").contains("-")) {
                    this.expireView.setText("");
                } else {
                    String couponExpireStr = TimeUtil.formatDate(data.optString("coupon_end_time") + "000");
                    this.expireView.setText( couponExpireStr + "到期");
                }
            }

        }

    }

    /**
     * Goods card for type 1, read from good_-prefixed keys. It uses a fixed label for the original
     * price and one fixed title icon, and leaves the sales text empty. Taps reach onJdItemClick
     * through onItemClick.
     */
    final class CouponItemHolder extends BaseHolder {

        private TextView titleView;
        private ImageView avatar;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView brokerageView;
        private TextView originalPriceView;
        private TextView salesView;
        View root;
        View rowView;
        View lineView;
        View brokerageBg;
        View videoIcon;
        TextView expireView;
        private ImageView selectIcon;

        public CouponItemHolder(final View view) {
            super(view);
            this.root = view;
            this.rowView = root.findViewById(R.id.rowFG);
            this.avatar = root.findViewById(R.id.avater);
            this.titleView = root.findViewById(R.id.biaoti);
            this.priceView = root.findViewById(R.id.xianjia);
            this.couponPriceView = root.findViewById(R.id.xianjia3);
            this.brokerageView = root.findViewById(R.id.jrt_yjjfs);
            this.originalPriceView = root.findViewById(R.id.yuanjia);
            this.salesView = root.findViewById(R.id.yuexiao);
            this.lineView = root.findViewById(R.id.ls);
            this.brokerageBg = root.findViewById(R.id.jrt_yjjfs_bj);
            this.videoIcon = root.findViewById(R.id.view_detail_head_item_videoIv);
            this.expireView = root.findViewById(R.id.daoqi);
            this.selectIcon = root.findViewById(R.id.xuanze_x);
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.root.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject data, final int position) {
            this.root.setTag(Integer.valueOf(position));
            if (selectMode) {
                this.selectIcon.setVisibility(View.VISIBLE);
                if (selectedIds.get(data.optString("item_id")) == null) {
                    this.selectIcon.setImageResource(R.drawable.post_right_unselect);
                } else {
                    this.selectIcon.setImageResource(R.drawable.post_right_selest);
                }
            } else {
                this.selectIcon.setVisibility(View.GONE);
            }
            if (data.optString("vid").length() > 0) {
                this.videoIcon.setVisibility(View.VISIBLE);
            } else {
                this.videoIcon.setVisibility(View.GONE);
            }
            // Reads good_main_image instead of main_image.
            String url = data.optString("good_main_image");
            if (this.avatar.getTag() == null) {
                this.avatar.setTag("");
            }
            if (!url.equals(this.avatar.getTag().toString())) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail300(url), this.avatar, mainOptions);
            }
            this.avatar.setTag(url);
            String tmp = "";
            tmp = "原价\u00a5 " + data.optString("good_price") + "";
            this.originalPriceView.setText(tmp );
            // The sales text is always cleared for this card.
            tmp = "";
            this.salesView.setText(tmp );
            // The img source is a drawable resource id, resolved by the image getter below
            tmp = "<img src='2131230894'>&nbsp;" + data.optString("good_title") + "";
            this.titleView.setText( Html.fromHtml(tmp, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, id);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            }, null));

            // A negative brokerage is shown as zero
            if (!data.has("buy_brokerage")) {
                this.brokerageBg.setVisibility(View.GONE);
            } else {
                if (data.optString("buy_brokerage").startsWith("-")) {
                    this.brokerageBg.setVisibility(View.VISIBLE);
                    String buy_brokerage = "0.0";
                    this.brokerageView.setText("\u00a5" + buy_brokerage);
                } else {
                    String buy_brokerage = "" + data.optDouble("buy_brokerage");
                    this.brokerageBg.setVisibility(View.VISIBLE);
                    this.brokerageView.setText("\u00a5" + buy_brokerage);
                }
            }
            // good_price_last_coupon, not price_last_coupon, fills the price view.
            tmp = "" + data.optDouble("good_price_last_coupon");
            this.priceView.setText(tmp );
            DecimalFormat decimalFormat = new DecimalFormat(("#0.0"));
            tmp = decimalFormat.format(Double.parseDouble("" + data.optDouble("coupon_price", 0.0)));
            this.couponPriceView.setText(StringUtil.replace(tmp, ".0", "") );
            this.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

            if (this.expireView != null) {
                // Only "0" or an empty coupon_end blanks the expiry here; any other value, with
                // "000" appended, goes to TimeUtil.formatDate.
                if (data.optString("coupon_end").equals("0") || data.optString("coupon_end").length() == 0) {
                    this.expireView.setText("");
                } else {
                    String couponExpireStr = TimeUtil.formatDate(data.optString("coupon_end") + "000");
                    this.expireView.setText( couponExpireStr + "到期");
                }
            }
        }

    }

    /**
     * Goods card for type 2. It uses the same good_ keys as CouponItemHolder but shows a sales
     * count and its own fixed title icon. Taps reach onPddItemClick through onItemClick.
     */
    final class SalesItemHolder extends BaseHolder {

        private TextView titleView;
        private ImageView avatar;
        private TextView priceView;
        private TextView couponPriceView;
        private TextView brokerageView;
        private TextView originalPriceView;
        private TextView salesView;
        View root;
        View rowView;
        View lineView;
        View brokerageBg;
        View videoIcon;
        TextView expireView;
        private ImageView selectIcon;

        public SalesItemHolder(final View view) {
            super(view);
            this.root = view;
            this.rowView = root.findViewById(R.id.rowFG);
            this.avatar = root.findViewById(R.id.avater);
            this.titleView = root.findViewById(R.id.biaoti);
            this.priceView = root.findViewById(R.id.xianjia);
            this.couponPriceView = root.findViewById(R.id.xianjia3);
            this.brokerageView = root.findViewById(R.id.jrt_yjjfs);
            this.originalPriceView = root.findViewById(R.id.yuanjia);
            this.salesView = root.findViewById(R.id.yuexiao);
            this.lineView = root.findViewById(R.id.ls);
            this.brokerageBg = root.findViewById(R.id.jrt_yjjfs_bj);
            this.videoIcon = root.findViewById(R.id.view_detail_head_item_videoIv);
            this.expireView = root.findViewById(R.id.daoqi);
            this.selectIcon = root.findViewById(R.id.xuanze_x);
        }

        @Override
        public final void bind(Map<String, String> data, int position) {
            this.root.setTag(Integer.valueOf(position));
        }

        @Override
        public final void bind(final JSONObject data, final int position) {
            this.root.setTag(Integer.valueOf(position));

            if (selectMode) {
                this.selectIcon.setVisibility(View.VISIBLE);
                if (selectedIds.get(data.optString("item_id")) == null) {
                    this.selectIcon.setImageResource(R.drawable.post_right_unselect);
                } else {
                    this.selectIcon.setImageResource(R.drawable.post_right_selest);
                }
            } else {
                this.selectIcon.setVisibility(View.GONE);
            }

            if (data.optString("vid").length() > 0) {
                this.videoIcon.setVisibility(View.VISIBLE);
            } else {
                this.videoIcon.setVisibility(View.GONE);
            }
            String url = data.optString("good_main_image");
            if (this.avatar.getTag() == null) {
                this.avatar.setTag("");
            }
            if (!url.equals(this.avatar.getTag().toString())) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail300(url), this.avatar, mainOptions);
            }
            this.avatar.setTag(url);
            String tmp = "原价\u00a5 " + data.optString("good_price") + "";
            this.originalPriceView.setText(tmp );
            // Defaults to good_sold_num; good_moth_amount is used instead when the row has it.
            String moth_amount = "good_sold_num";
            if (data.has("good_moth_amount")) {
                moth_amount = "good_moth_amount";
            }
            tmp = "月销" + data.optString("" + moth_amount + "");
            this.salesView.setText(tmp );
            // The img source is a drawable resource id, resolved by the image getter below
            tmp = "<img src='2131230895'>&nbsp;" + data.optString("good_title") + "";
            this.titleView.setText( Html.fromHtml(tmp, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    Drawable d = null;
                    try {
                        d = ContextCompat.getDrawable(context, id);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return d;
                }
            }, null));

            // A negative brokerage is shown as zero
            if (!data.has("buy_brokerage")) {
                this.brokerageBg.setVisibility(View.GONE);
            } else {
                if (data.optString("buy_brokerage").startsWith("-")) {
                    this.brokerageBg.setVisibility(View.VISIBLE);
                    String buy_brokerage = "0.0";
                    this.brokerageView.setText("\u00a5" + buy_brokerage);
                } else {
                    String buy_brokerage = "" + data.optDouble("buy_brokerage");
                    this.brokerageBg.setVisibility(View.VISIBLE);
                    this.brokerageView.setText("\u00a5" + buy_brokerage);
                }
            }
            tmp = "" + data.optDouble("good_price_last_coupon");
            this.priceView.setText(tmp );
            DecimalFormat decimalFormat = new DecimalFormat(("#0.0"));
            tmp = decimalFormat.format(Double.parseDouble("" + data.optDouble("coupon_price", 0.0)));
            this.couponPriceView.setText(StringUtil.replace(tmp, ".0", "") );
            this.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });

            if (this.expireView != null) {
                // The same blanking rule as MallItemHolder, applied to coupon_end.
                if (data.optString("coupon_end").equals("0") || data.optString("coupon_end").length() == 0
                        || data.optString("coupon_end").contains("-")) {
                    this.expireView.setText("");
                } else {
                    String couponExpireStr = TimeUtil.formatDate(data.optString("coupon_end") + "000");
                    this.expireView.setText( couponExpireStr + "到期");
                }
            }
        }

    }

    /**
     * Toggles selection, or fetches detail by good_id and opens okxiangqingpdd with the JSON
     * string as the json2 extra. Expects position to lie within the extraItems part of the list.
     */
    private void onPddItemClick(int position) {
        final JSONObject data = this.extraItems.get(position - this.items.size());
        if (selectMode) {
            if (this.selectedIds.get(data.optString("item_id")) == null) {
                this.selectedIds.put(data.optString("item_id"), data.optString("item_id"));
            } else {
                this.selectedIds.remove(data.optString("item_id"));
            }
            // Rebinds only this row so its select icon shows the change.
            notifyItemRangeChanged(position, 1);
        } else {
            // onListLoaded is empty; only onDetailLoaded dismisses the dialog and starts the
            // activity.
            PinduoduoGoodsFetcher pddFetch = new PinduoduoGoodsFetcher(new PinduoduoGoodsFetcher.GoodsFetcherCallback() {
                @Override
                public void onListLoaded(final JSONArray bestArray) {

                }

                @Override
                public void onDetailLoaded(JSONObject data) {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(context, okxiangqingpdd.class);
                    intent.putExtra("json2", data.toString());
                    context.startActivity(intent);
                }
            });
            try {
                // show() runs after fetchDetail returns. A missing good_id throws before that, so
                // no dialog is shown and nothing is fetched.
                pddFetch.fetchDetail(data.getString("good_id"));
                loadingDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Works like onPddItemClick, but the request takes good_id and coupon_url, and the result
     * opens okxiangqingjd through onObjectLoaded.
     */
    private void onJdItemClick(int position) {
        final JSONObject data = this.extraItems.get(position - this.items.size());
        if (selectMode) {
            if (this.selectedIds.get(data.optString("item_id")) == null) {
                this.selectedIds.put(data.optString("item_id"), data.optString("item_id"));
            } else {
                this.selectedIds.remove(data.optString("item_id"));
            }
            notifyItemRangeChanged(position, 1);
        } else {
            GoodDetailRequest req = new GoodDetailRequest(new GoodDetailRequest.DetailCallback() {
                @Override
                public void onArrayLoaded(final JSONArray bestArray) {
                }

                @Override
                public void onObjectLoaded(final JSONObject responseDatas_data) {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(context, okxiangqingjd.class);
                    intent.putExtra("json2", responseDatas_data.toString());
                    context.startActivity(intent);

                }
            });
            try {
                // optString gives "" when coupon_url is missing, while getString for good_id
                // throws and skips both the request and the dialog.
                String coupon_url = data.optString("coupon_url");
                req.requestDetail(data.getString("good_id"), coupon_url);
                loadingDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes by view type: 1 goes to onJdItemClick, 2 to onPddItemClick, and any other type to the
     * path below, which requests detail by item_id and coupon_activity_id. Every path reads
     * extraItems at position minus items.size(); for example, with 4 items, position 6 reads
     * extraItems[2].
     */
    public final void onItemClick(int position) {
        int itemT = this.getItemViewType(position);
        if (itemT == 1) {
            this.onJdItemClick(position);
            return;
        }
        if (itemT == 2) {
            this.onPddItemClick(position);
            return;
        }
        final JSONObject data = this.extraItems.get(position - this.items.size());
        // In select mode the tap adds or removes item_id in selectedIds instead of requesting
        // detail.
        if (selectMode) {
            if (this.selectedIds.get(data.optString("item_id")) == null) {
                this.selectedIds.put(data.optString("item_id"), data.optString("item_id"));
            } else {
                this.selectedIds.remove(data.optString("item_id"));
            }
            notifyItemRangeChanged(position, 1);
        } else {
            // The request is kept in taobaoLoader. Only onGoodDetail acts; the other two callbacks
            // are empty.
            taobaoLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {

                @Override
                public void onGoodDetail(JSONObject details, int code) {
                    // A code of 122 dismisses the dialog and constructs a TaobaoAuthHelper instead
                    // of opening detail. Any other code opens okxiangqing with the details JSON as
                    // json2.
                    if (code == 122) {
                        loadingDialog.dismiss();
                        new TaobaoAuthHelper(context);
                    } else {
                        loadingDialog.dismiss();
                        Intent intent = new Intent(context, okxiangqing.class);
                        intent.putExtra("json2", details.toString());
                        context.startActivity(intent);
                    }
                }
                @Override
                public void onGoodsLoaded(final JSONArray bestArray) {
                }

                @Override
                public void onImagesLoaded(List<String> urls) {

                }

            });
            try {
                // item_id is required: getString throws when it is missing and show() is skipped.
                // A missing coupon_activity_id is sent as "".
                taobaoLoader.requestGoodDetail(data.getString("item_id"),data.optString("coupon_activity_id"));
                loadingDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebinds every position, the footer included, without changing the count, so changes to
     * selectMode, historyMode or selectedIds appear on rows that are already bound.
     */
    public final void refreshAll() {
        this.notifyItemRangeChanged(0, getItemCount());
    }

}
