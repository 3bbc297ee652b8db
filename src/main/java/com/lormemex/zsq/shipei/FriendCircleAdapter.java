/*
 * Feeds a RecyclerView with a mixed feed of posts, banner rows and a trailing loading row, each
 * backed by an org.json object. Positions run through items first, then richItems, then the
 * footer. getItemViewType packs the row kind into an int, and for posts also an image or goods
 * count; onCreateViewHolder unpacks that int into a holder and a view tag, which the holder's
 * constructor reads to size its image grid. Holders then receive their JSONObject through bind.
 * They share the adapter's context, loading dialog, request field, display options and image-size
 * cache, and their buttons start detail lookups, short-link conversion, clipboard copies and
 * screen launches.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.d.a.DensityUtil;
import com.lormemex.share.duihua.ShareDialogHelper;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.GoodsRequest;
import com.lormemex.zsq.net.request.ShortUrlConverter;
import com.lormemex.zsq.net.request.TaobaoAuthHelper;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.zsqdlb.util.StringUtil;
import com.lormemex.zsqdlb.util.TimeUtil;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Shengcheng;
import com.evlenia.bwe.application;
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

/**
 * Friend-circle RecyclerView adapter.
 */
public final class FriendCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** First line added when a goods post has no copy text of its own. */
    String tklPrefix = "#淘口令# ";
    ViewGroup parent;
    private LayoutInflater inflater;
    /**
     * Display size per image URL. SingleImageHolder fills it when a load completes and reads it on
     * later binds, so the view can take its final size before the bitmap arrives.
     */
    Map<String, ImageSize> imageSizes;
    /**
     * Sets how richItems rows are typed: "2" by image count, "3" by goods count, "9" by image
     * count on the comment layout, and any other value gives -99. getItemViewType calls equals on
     * it for rich rows outside plain mode, so it must be set before such rows are shown.
     */
    public String viewMode;
    /**
     * Rows that carry their own view type in "hunhe". They take the first positions, ahead of
     * richItems.
     */
    public List<JSONObject> items;
    /**
     * Post rows placed after items and typed through viewMode.
     */
    public List<JSONObject> richItems;
    /**
     * The one footer holder; onCreateViewHolder returns this same instance for type -13.
     */
    LoadingHolder loadingHolder;
    public HeaderHolder headerHolder;
    public ContainerHolder containerHolder;
    /**
     * Assigned by LoadingHolder's constructor, as loadingBar is, when the adapter's constructor
     * builds loadingHolder.
     */
    TextView loadingText;
    public MaterialProgressBarx loadingBar;
    /**
     * Cached display width in pixels; 0 means getScreenWidth has not measured it yet.
     */
    int screenWidth = 0;
    /**
     * Switches the footer between a visible spinner with the in-progress text and a hidden spinner
     * with the end-of-list text. It relies on loadingBar and loadingText, which exist as soon as
     * the constructor has built loadingHolder.
     */
    public final void setLoadingMore(boolean loading) {
        if (loading) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多宝贝了");
        }
    }

    /**
     * Hides or shows the footer's view only. The row itself stays in getItemCount while showFooter
     * is true, so the list keeps its size.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Holder whose whole view is a bare LinearLayout made in the adapter's constructor. A single
     * instance serves type -11, and both bind overloads only record the position in the tag.
     */
    public final class ContainerHolder extends BaseHolder {
        public LinearLayout container;

        @Override
        public void bind(Map<String, String> item, int position) {
            container.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            container.setTag(position);
        }

        public ContainerHolder(View itemView) {
            super(itemView);
            // The container is the item view itself, so children added to it appear directly in
            // the row.
            container = (LinearLayout) itemView;
        }
    }

    /**
     * Header row from the shouye_lun layout. A single instance, made in the adapter's constructor,
     * serves type -1. Its bind methods only record the position; lunLayout and image are exposed
     * as public fields.
     */
    public final class HeaderHolder extends BaseHolder {
        public View itemView;
        public LinearLayout lunLayout;
        public ScaleImageView image;

        @Override
        public void bind(Map<String, String> item, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            itemView.setTag(position);
        }

        public HeaderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.lunLayout = (LinearLayout) this.itemView.findViewById(R.id.lun);
            this.image = (ScaleImageView) this.itemView.findViewById(R.id.img);
        }
    }

    ItemMarker marker;
    Context context;
    /**
     * Shows the mmrr drawable while loading, for an empty URI and on failure. Images are cached in
     * memory and on disk and decoded with Bitmap.Config.ALPHA_8.
     */
    public DisplayImageOptions imageOptions;
    /**
     * Uses the same caching, EXIF and decoding settings as imageOptions but has no placeholder
     * drawables. Every banner row and SingleImageHolder loads through it.
     */
    public DisplayImageOptions bannerOptions;
    ImageLoader imageLoader;
    LoadingDialog loadingDialog;
    /**
     * The last GoodsRequest started by any row button. Each click assigns a new one, so the field
     * holds only the latest request.
     */
    GoodsRequest dealLoader;
    /**
     * When true, every post row gets type 0, except items rows whose "hunhe" is non-zero.
     */
    public boolean plainMode = false;
    /**
     * The dialog opened by PostCommentHolder's share button. Any previous one is dismissed before
     * a new one is built, so at most one is held here.
     */
    ShareDialogHelper shareDialog;
    /**
     * When true, getItemCount adds the loading row after both lists.
     */
    boolean showFooter = true;
    /**
     * Base text for the default second copy line of a goods post. GoodsPostHolder runs the
     * {title}, {price} and {endPrice} replacements on it before use.
     */
    String copyHint = "复制上方 内容 直接打开  手机淘宝  即可下单";

    public interface ItemMarker {
    }

    /**
     * The context must be an Activity: getScreenWidth casts it to read the display, and it runs
     * before the constructor returns. Building loadingHolder here also fills loadingBar and
     * loadingText, so setLoadingMore works right after construction.
     */
    public FriendCircleAdapter(Context ctx) {
        this.context = ctx;
        this.items = new ArrayList<>();
        this.richItems = new ArrayList<>();
        this.loadingDialog = new LoadingDialog(this.context);
        this.loadingDialog.setPrompt("获取资料中...");
        this.inflater = LayoutInflater.from(ctx);
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder cfgBuilder = new DisplayImageOptions.Builder();
        cfgBuilder.showImageOnLoading(R.drawable.mmrr);
        cfgBuilder.showImageForEmptyUri(R.drawable.mmrr);
        cfgBuilder.showImageOnFail(R.drawable.mmrr);
        cfgBuilder.cacheInMemory(true);
        cfgBuilder.cacheOnDisk(true);
        cfgBuilder.considerExifParams(false);
        cfgBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        this.imageOptions = cfgBuilder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
        cfgBuilder = new DisplayImageOptions.Builder();
        cfgBuilder.cacheInMemory(true);
        cfgBuilder.cacheOnDisk(true);
        cfgBuilder.considerExifParams(false);
        cfgBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        this.bannerOptions = cfgBuilder.bitmapConfig(Bitmap.Config.ALPHA_8).build();
        // Built once so that setLoadingMore and setLoadingVisible reach the same views that
        // onCreateViewHolder hands back for type -13.
        this.loadingHolder = new LoadingHolder(inflater.inflate(R.layout.jijvjiazai, parent, false));
        this.headerHolder = new HeaderHolder(inflater.inflate(R.layout.shouye_lun, null));
        this.containerHolder = new ContainerHolder(new LinearLayout(this.context));
        this.imageSizes = new HashMap<>();
        // Fills screenWidth now; every later call, including those from holder constructors,
        // returns the cached value.
        getScreenWidth();
    }

    @Override
    public final int getItemCount() {
        // Example: 3 items, 5 richItems and the footer give 9 rows, with the footer at position 8.
        if (this.showFooter) {
            return this.items.size() + this.richItems.size() + 1;
        }
        return this.items.size() + this.richItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The position just past both lists is the footer. When showFooter is false, no position
        // reaches it.
        if (position == items.size() + richItems.size()) {
            return -13;
        }

        if (position < items.size()) {
            // An items row uses its non-zero "hunhe" directly; for example, -2 makes
            // onCreateViewHolder build a OneBannerHolder. A zero or missing value gives 0 in plain
            // mode and -99 otherwise, which is a goods post with no images.
            return items.get(position).optInt("hunhe") == 0 ? (plainMode ? 0 : -99) : items.get(position).optInt("hunhe");
        }

        // In plain mode every rich row is type 0, and viewMode is not read.
        if (plainMode) return 0;

        // Rich rows fold a count into the type. In mode "2", a post with 3 images gives 3 - 99 =
        // -96, and onCreateViewHolder turns that back into tag 3. Counts 0 to 9 stay inside the
        // mode's ten-value band. A missing array returns the band's base, which reads as a count
        // of 0.
        if (viewMode.equals("2")) {
            try {
                return richItems.get(position - items.size()).getJSONArray("images").length() - 99;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return -99;
            }
        } else if (viewMode.equals("3")) {
            try {
                // Mode "3" counts goods rather than images: 4 goods give -85, which becomes a
                // PostGridHolder tagged 4.
                return richItems.get(position - items.size()).getJSONArray("goods").length() - 89;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return -89;
            }
        } else if (viewMode.equals("9")) {
            try {
                // Mode "9" gives -79 plus the image count: 2 images give -77, which becomes a
                // PostCommentHolder tagged 2.
                return richItems.get(position - items.size()).getJSONArray("images").length() - 79;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return -79;
            }
        }
        // Any other viewMode value makes every rich row a goods post with no images.
        return -99;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Positions map onto the two lists in order. With 3 items, position 5 binds richItems[2].
        int rawSize = items.size();
        // The footer is bound with an empty object because its holder only stores the position.
        if (position == rawSize + richItems.size()) {
            ((BaseHolder) viewHolder).bind(new JSONObject(), position);
            return;
        }
        // Every holder built by onCreateViewHolder extends BaseHolder, so the cast picks the
        // JSONObject overload of bind.
        if (position < rawSize) {
            ((BaseHolder) viewHolder).bind(items.get(position), position);
        } else {
            ((BaseHolder) viewHolder).bind(richItems.get(position - rawSize), position);
        }
    }

    public final int getScreenWidth() {
        if (this.screenWidth != 0) {
            return this.screenWidth;
        }
        // Reads the default display's width in pixels through the Activity's window manager. A
        // context that is not an Activity fails on the cast.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        return this.screenWidth;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fixed types come first. For -13, -11 and -1 no new holder is made: the instance built in
        // the constructor is returned.
        switch (viewType) {
            case -14: // 0xfffffff2
                return new SingleImageHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
            case -13: // 0xfffffff3
                // The shared footer instance keeps the loadingBar and loadingText fields pointing
                // at the views shown on screen.
                return loadingHolder;
            case -12: // 0xfffffff4
                return new EmptyHolder(inflater.inflate(R.layout.shouye_tu4, parent, false));
            case -11: // 0xfffffff5
                return containerHolder;
        }

        // Banner rows take their image count from the type: -2 has one image, -3 has two and -4
        // has three, each with its own layout.
        if (viewType <= -1) {
            switch (viewType) {
                case -1: // 0xffffffff
                    return headerHolder;
                case -2: // 0xfffffffe
                    return new OneBannerHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
                case -3: // 0xfffffffd
                    return new TwoBannerHolder(inflater.inflate(R.layout.shouye_tu2, parent, false));
                case -4: // 0xfffffffc
                    return new ThreeBannerHolder(inflater.inflate(R.layout.shouye_tu3, parent, false));
            }
        }

        // The tag must be set before the holder is built, because the holder's constructor reads
        // it as the image count. For example, -96 gives tag 3.
        if (viewType >= -99 && viewType <= -90) {
            View v = inflater.inflate(R.layout.list_pengyouquan, parent, false);
            v.setTag(99 + viewType);
            return new GoodsPostHolder(v);
        }

        // Goods-grid band: the tag is the goods count, so -85 becomes 4.
        if (viewType >= -89 && viewType <= -80) {
            View v = inflater.inflate(R.layout.list_pengyouquan, parent, false);
            v.setTag(89 + viewType);
            return new PostGridHolder(v);
        }

        // Comment-layout band, decoded the same way against 79: -77 becomes 2.
        if (viewType >= -79 && viewType <= -70) {
            View v = inflater.inflate(R.layout.list_pengyouquan, parent, false);
            v.setTag(79 + viewType);
            return new PostCommentHolder(v);
        }

        // Type 0 (plain mode) is tagged 0, as -99 is, so the holder sizes a one-column grid.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.list_pengyouquan, parent, false);
            v.setTag(0);
            return new GoodsPostHolder(v);
        }
        // Any other type, such as an unmatched "hunhe" value, gets the goods-post holder on the
        // xblist21 layout with no tag set.
        return new GoodsPostHolder(inflater.inflate(R.layout.xblist21, parent, false));
    }

    /**
     * Rebinds every row, the footer included, without changing the item count.
     */
    public final void refreshAll() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Cell holder for a post shown as a grid of images + share actions, with copy card.
     */
    final class PostCommentHolder extends BaseHolder {
        View itemView;
        private TextView contentText;
        View commentLayout2;
        TextView commentText2;
        TextView copyButton2;
        View commentLayout;
        RecyclerView imageGrid;
        ImageGridAdapter imageAdapter;
        LinearLayout imageContainer;
        View couponButton, shareButton;
        TextView commentText;
        TextView copyButton;

        /**
         * True when the tag says fewer than two images. In that case bind sizes the container from
         * the first image's aspect ratio.
         */
        boolean isSingleColumn;
        /**
         * Width left for images after the 64dp margin and the container's right padding. The
         * constructor sets it for the tag's image count.
         */
        int imageWidth;
        /**
         * Container height that the constructor picked for the image count; bind uses it as the
         * side of a square for tall images.
         */
        int imageHeight;
        /**
         * The container's right padding. bind adds it back when it sets the container width for
         * one-column rows.
         */
        int imageGap;
        private TextView timeText;

        public PostCommentHolder(View itemView) {
            super(itemView);
            this.isSingleColumn = false;
            this.imageWidth = 0;
            this.imageHeight = 0;
            this.imageGap = 0;
            this.itemView = itemView;
            timeText = (TextView) itemView.findViewById(R.id.shijian);
            contentText = (TextView) itemView.findViewById(R.id.neirong);
            this.imageContainer = (LinearLayout) itemView.findViewById(R.id.img_bj1);
            couponButton = itemView.findViewById(R.id.lingquan);
            shareButton = itemView.findViewById(R.id.fenxiang);

            this.commentLayout = itemView.findViewById(R.id.ll_comment);
            this.commentLayout2 = itemView.findViewById(R.id.ll_comment2);

            // This layout shares its ids with GoodsPostHolder; in this row kind the coupon button
            // is always hidden.
            couponButton.setVisibility(View.GONE);
            this.commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            this.commentText2 = (TextView) itemView.findViewById(R.id.tv_comment2);
            this.copyButton = (TextView) itemView.findViewById(R.id.tv_copy_comment);
            this.copyButton2 = (TextView) itemView.findViewById(R.id.tv_copy_comment2);
            // A nested RecyclerView that shows the images. It is added to imageContainer at the
            // end of the constructor.
            imageGrid = new RecyclerView(context);

            // Width of the content column: the screen width minus 64dp.
            imageWidth = getScreenWidth() - DensityUtil.dp2px(64);

            okGridLayoutManager imgGrid = null;
            try {
                // The tag set in onCreateViewHolder is the image count. If it is missing or not an
                // Integer, the cast throws and the catch below skips all the sizing.
                int imgCount = (int) itemView.getTag();
                // Worked example on a 1080px screen at 3px per dp: the usable width is 888 and a
                // third of it is 296. Posts with one to four images get 296 of right padding, an
                // imageWidth of 592 and an imageGap of 296. Posts with five or more get 30, 858
                // and 30.
                if (imgCount < 2) {
                    this.isSingleColumn = true;
                    imgGrid = new okGridLayoutManager(context, 1);
                    this.imageContainer.setPadding(0, DensityUtil.dp2px(5), (getScreenWidth() - DensityUtil.dp2px(64)) / 3, 0);
                    imageWidth = getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3;
                    imageGap = (getScreenWidth() - DensityUtil.dp2px(64)) / 3;
                } else if (imgCount < 5) {
                    imgGrid = new okGridLayoutManager(context, 2);
                    this.imageContainer.setPadding(0, DensityUtil.dp2px(5), (getScreenWidth() - DensityUtil.dp2px(64)) / 3, 0);
                    imageWidth = getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3;
                    imageGap = (getScreenWidth() - DensityUtil.dp2px(64)) / 3;
                } else {
                    imgGrid = new okGridLayoutManager(context, 3);
                    this.imageContainer.setPadding(0, DensityUtil.dp2px(5), DensityUtil.dp2px(10), 0);
                    imageWidth = getScreenWidth() - DensityUtil.dp2px(64) - DensityUtil.dp2px(10);
                    imageGap = DensityUtil.dp2px(10);
                }

                // Same example: a two-column cell is (888 - 296 - 15) / 2 = 288. That makes one
                // image 288*2 + 30 = 606 tall, two images 288 + 15 = 303, and three or four 606. A
                // three-column cell is (888 - 30) / 3 = 286, so five or six images give 286*2 + 30
                // = 602, and seven or more give 286*3 + 45 = 903.
                int containerH = imgCount < 2
                        ? (getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3 - DensityUtil.dp2px(5)) / 2 * 2 + DensityUtil.dp2px(5) + DensityUtil.dp2px(5)
                        : (imgCount < 5
                                ? (imgCount < 3
                                        ? (getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3 - DensityUtil.dp2px(5)) / 2 + DensityUtil.dp2px(5)
                                        : (getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3 - DensityUtil.dp2px(5)) / 2 * 2 + DensityUtil.dp2px(5) + DensityUtil.dp2px(5))
                                : (imgCount < 7
                                        ? (getScreenWidth() - DensityUtil.dp2px(64) - DensityUtil.dp2px(10)) / 3 * 2 + DensityUtil.dp2px(5) + DensityUtil.dp2px(5)
                                        : (getScreenWidth() - DensityUtil.dp2px(64) - DensityUtil.dp2px(10)) / 3 * 3 + DensityUtil.dp2px(10) + DensityUtil.dp2px(5)));
                imageHeight = containerH;

                // The cast needs the container's parent to be a LinearLayout. If it is not, the
                // height stays as the layout file gives it.
                try {
                    ((LinearLayout.LayoutParams) imageContainer.getLayoutParams()).height = containerH;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Every image cell gets 5dp of space on its left and below it.
            imageGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    view.getLayoutParams();
                    outRect.left = DensityUtil.dp2px(5);
                    outRect.bottom = DensityUtil.dp2px(5);
                }
            });
            imageGrid.setLayoutManager(imgGrid);
            imageAdapter = new ImageGridAdapter(context);
            imageGrid.setAdapter(imageAdapter);
            // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
            imageContainer.addView(imageGrid, -1, -2);
        }

        @Override
        public void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(final JSONObject json, int position) {
            itemView.setTag(position);
            // A missing create_time defaults to now, which formatTime shows as the just-now text.
            timeText.setText(formatTime(json.optInt("create_time", TimeUtil.currentTimestampSeconds())));

            String sourceText = json.optString("wenan");
            // The invite code is written back into the JSON object, so the share button and any
            // later bind read the substituted text.
            if (UserSession.isLoggedIn()) {
                sourceText = StringUtil.replace(sourceText, "#邀请码#", UserSession.getInviteCode());
                try {
                    json.put("wenan", sourceText);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // A post without an images array is treated as having none.
            JSONArray images;
            try {
                images = json.getJSONArray("images");
            } catch (JSONException ex) {
                ex.printStackTrace();
                images = new JSONArray();
            }

            contentText.setText(sourceText);

            double imgW, imgH;
            try {
                // The first image's size comes from images_info[0]. If either side is missing, or
                // the array is absent, ImageGridAdapter.getImageSize is asked about
                // ImageUrlUtil.thumbnail200 of the first image URL instead.
                JSONObject infoObj = json.getJSONArray("images_info").getJSONObject(0);
                imgW = infoObj.optDouble("width");
                imgH = infoObj.optDouble("height");
                if (Double.isNaN(imgW) || Double.isNaN(imgH)) {
                    int[] dims = ImageGridAdapter.getImageSize(ImageUrlUtil.thumbnail200(images.optString(0)));
                    imgW = dims[0]; imgH = dims[1];
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                int[] dims = ImageGridAdapter.getImageSize(ImageUrlUtil.thumbnail200(images.optString(0)));
                imgW = dims[0]; imgH = dims[1];
            }

            // In one-column rows, a size of exactly 500 by 500 registers imageCallback, so the
            // image grid can ask for this row to be redrawn, and it clears the id tag so the image
            // list is rebuilt. Any other size removes the callback. If a callback was set before,
            // the tag is cleared first so the row rebuilds once without it.
            if (isSingleColumn) {
                if (imgW == imgH && imgH == 500.0d) {
                    contentText.setTag("");
                    imageAdapter.setPositionCallback(imageCallback, position);
                } else {
                    if (imageAdapter.positionCallback != null) contentText.setTag("");
                    imageAdapter.setPositionCallback(null, position);
                }
            }

            // A view that has never been bound has no tag. It gets an empty one so the toString
            // call below has an object to work on.
            if (contentText.getTag() == null) contentText.setTag("");
            // The post id kept in contentText's tag lets a rebind of the same post skip resizing
            // and rebuilding the image list.
            if (!contentText.getTag().toString().equals(json.optString("id"))) {
                if (isSingleColumn) {
                    imageAdapter.useAltLayout = true;
                    if (!Double.isNaN(imgW) && !Double.isNaN(imgH)) {
                        // Wide images fill imageWidth, with height equal to the width divided by
                        // the ratio. An 800 by 400 image with an imageWidth of 592 becomes 592 by
                        // 296, in a container 592 + imageGap wide. Tall or square images get a
                        // square whose side is imageHeight.
                        double ratio = imgW / imgH;
                        double newW, newH;
                        if (imgW > imgH) {
                            newW = imageWidth;
                            newH = newW / ratio;
                        } else {
                            newW = imageHeight;
                            newH = imageHeight;
                        }
                        try {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                            lp.width = (int) newW + imageGap;
                            lp.height = (int) newH;
                            imageAdapter.setLayoutMetrics((int) newW, (int) newH, imageWidth, imageHeight, imgW, imgH, imageGap);
                        } catch (Exception ex) { ex.printStackTrace(); }
                    } else {
                        try {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                            lp.width = imageHeight;
                            lp.height = imageHeight;
                            imageAdapter.setLayoutMetrics(imageWidth, imageHeight, imageWidth, imageHeight, imgW, imgH, imageGap);
                        } catch (Exception ex) { ex.printStackTrace(); }
                    }
                }
                // A new list replaces the image adapter's items. Each URL is passed through
                // ImageGridAdapter.wrapImageUrl, and an entry that cannot be read is skipped.
                imageAdapter.items = new ArrayList<>();
                for (int x = 0; x < images.length(); x++) {
                    try {
                        imageAdapter.items.add(ImageGridAdapter.wrapImageUrl(images.getString(x)));
                    } catch (JSONException ex) { ex.printStackTrace(); }
                }
                imageAdapter.notifyDataSetChanged();
            }
            // Recorded after the rebuild, so the next bind of the same post leaves the grid as it
            // is.
            contentText.setTag(json.optString("id"));

            JSONObject goodObj;
            try {
                goodObj = json.getJSONArray("goods").getJSONObject(0);
            } catch (JSONException ex) {
                ex.printStackTrace();
                goodObj = new JSONObject();
            }

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user gets one of two paths. If GoodsRequest.parseComposeItem
                    // returns an object with more than five keys, Shengcheng opens with it.
                    // Otherwise the post text goes to the share dialog. A guest is sent to Denglu.
                    if (UserSession.isLoggedIn()) {
                        JSONObject composed = GoodsRequest.parseComposeItem(json);
                        // length() counts the keys of the composed object, so six or more keys
                        // choose the composer path.
                        if (composed.length() > 5) {
                            Intent intent = new Intent(context, Shengcheng.class);
                            intent.putExtra("json", composed.toString());
                            intent.putExtra("faxian", 1);
                            intent.putExtra("xintiao", 1);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            return;
                        }
                        application.report(4, new String[0]);
                        String shareText = json.optString("wenan");
                        // An empty post text opens nothing after the report call.
                        if (shareText.length() > 0) {
                            if (shareDialog != null) shareDialog.dismiss();
                            shareDialog = new ShareDialogHelper(context);
                            try {
                                // The second argument is a list of target activity class names,
                                // one per line.
                                shareDialog.showShareDialog(shareText, "com.tencent.mm.ui.tools.ShareImgUI\ncom.tencent.mm.ui.tools.ShareToTimeLineUI\ncom.tencent.mobileqq.activity.JumpActivity\ncom.qzonex.module.operation.ui.QZonePublishMoodActivity");
                                shareDialog.copyButton.setText("复制");
                                shareDialog.copyButton.setVisibility(View.VISIBLE);
                            } catch (Exception ex) { ex.printStackTrace(); }
                        }
                    } else {
                        context.startActivity(new Intent(context, Denglu.class));
                    }
                }
            });

            JSONArray copyList;
            try {
                // Copy lines come from the first goods entry's good_copy array. A missing step
                // along that path counts as no lines.
                copyList = json.getJSONArray("goods").getJSONObject(0).getJSONArray("good_copy");
            } catch (JSONException ex) {
                ex.printStackTrace();
                copyList = new JSONArray();
            }

            // No lines hides both copy cards. One line shows only the first card. Two or more
            // lines show the first two and ignore the rest. A line that cannot be read hides its
            // own card.
            if (copyList.length() == 0) {
                this.commentLayout2.setVisibility(View.GONE);
                this.commentLayout.setVisibility(View.GONE);
            } else if (copyList.length() == 1) {
                this.commentLayout.setVisibility(View.VISIBLE);
                this.commentLayout2.setVisibility(View.GONE);
                try {
                    this.commentText.setText(copyList.getString(0));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    this.commentLayout.setVisibility(View.GONE);
                }
            } else {
                this.commentLayout.setVisibility(View.VISIBLE);
                this.commentLayout2.setVisibility(View.VISIBLE);
                try {
                    String v1 = copyList.getString(0);
                    if (UserSession.isLoggedIn()) {
                        v1 = StringUtil.replace(v1, "#邀请码#", UserSession.getInviteCode());
                    }
                    this.commentText.setText(v1);
                } catch (JSONException ex) { ex.printStackTrace(); this.commentLayout.setVisibility(View.GONE); }
                try {
                    String v2 = copyList.getString(1);
                    if (UserSession.isLoggedIn()) {
                        v2 = StringUtil.replace(v2, "#邀请码#", UserSession.getInviteCode());
                    }
                    this.commentText2.setText(v2);
                } catch (JSONException ex) { ex.printStackTrace(); this.commentLayout2.setVisibility(View.GONE); }
            }

            // The invite-code marker is replaced again at copy time. If it is still in the text
            // and nobody is logged in, Denglu opens and nothing is copied.
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = commentText.getText().toString();
                    if (text.contains("#邀请码#")) {
                        if (!UserSession.isLoggedIn()) {
                            context.startActivity(new Intent(context, Denglu.class));
                            return;
                        }
                        text = StringUtil.replace(text, "#邀请码#", UserSession.getInviteCode());
                    }
                    DensityUtil.copyToClipboard(text);
                    DensityUtil.showToast("已复制");
                }
            });
            // Same handling as the first button, applied to the second card's text.
            copyButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = commentText2.getText().toString();
                    if (text.contains("#邀请码#")) {
                        if (!UserSession.isLoggedIn()) {
                            context.startActivity(new Intent(context, Denglu.class));
                            return;
                        }
                        text = StringUtil.replace(text, "#邀请码#", UserSession.getInviteCode());
                    }
                    DensityUtil.copyToClipboard(text);
                    DensityUtil.showToast("已复制");
                }
            });
        }
    }

    /**
     * Cell holder for a goods post with reward, coupon, share and copy-text actions.
     */
    final class GoodsPostHolder extends BaseHolder {
        View itemView;
        private TextView contentText;
        RecyclerView imageGrid;
        ImageGridAdapter imageAdapter;
        LinearLayout imageContainer;
        View couponButton, rewardLayout, shareButton;
        private TextView timeText;
        TextView commentText;
        View commentLayout2;
        TextView commentText2;
        TextView copyButton2;
        TextView copyButton;
        ImageView moneyIcon;
        TextView moneyText;

        public GoodsPostHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeText = (TextView) itemView.findViewById(R.id.shijian);
            contentText = (TextView) itemView.findViewById(R.id.neirong);
            this.imageContainer = (LinearLayout) itemView.findViewById(R.id.img_bj1);
            couponButton = itemView.findViewById(R.id.lingquan);
            shareButton = itemView.findViewById(R.id.fenxiang);

            this.commentLayout2 = itemView.findViewById(R.id.ll_comment2);

            this.commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            this.commentText2 = (TextView) itemView.findViewById(R.id.tv_comment2);
            this.copyButton = (TextView) itemView.findViewById(R.id.tv_copy_comment);
            this.copyButton2 = (TextView) itemView.findViewById(R.id.tv_copy_comment2);

            rewardLayout = itemView.findViewById(R.id.lk_rewardrules);
            // Hidden until bind decides whether the row has a reward amount.
            rewardLayout.setVisibility(View.GONE);
            moneyIcon = (ImageView) itemView.findViewById(R.id.lk_money_img);
            moneyIcon.setColorFilter(Color.parseColor("#E98860"));
            moneyText = (TextView) itemView.findViewById(R.id.lk_count_money);

            imageGrid = new RecyclerView(context);

            okGridLayoutManager imgGrid = null;
            try {
                // Same column choice as PostCommentHolder, but no widths are stored: one column
                // for up to one image, two for up to four, three from five.
                int imgCount = (int) itemView.getTag();
                if (imgCount < 2) {
                    imgGrid = new okGridLayoutManager(context, 1);
                    this.imageContainer.setPadding(0, DensityUtil.dp2px(5), (getScreenWidth() - DensityUtil.dp2px(64)) / 3, 0);
                } else if (imgCount < 5) {
                    imgGrid = new okGridLayoutManager(context, 2);
                    this.imageContainer.setPadding(0, DensityUtil.dp2px(5), (getScreenWidth() - DensityUtil.dp2px(64)) / 3, 0);
                } else {
                    imgGrid = new okGridLayoutManager(context, 3);
                    this.imageContainer.setPadding(0, DensityUtil.dp2px(5), DensityUtil.dp2px(10), 0);
                }

                // The heights match PostCommentHolder's sums; for example, two images on a 1080px
                // screen at 3px per dp give 303.
                int containerH = imgCount < 2
                        ? (getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3 - DensityUtil.dp2px(5)) / 2 * 2 + DensityUtil.dp2px(5) + DensityUtil.dp2px(5)
                        : (imgCount < 5
                                ? (imgCount < 3
                                        ? (getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3 - DensityUtil.dp2px(5)) / 2 + DensityUtil.dp2px(5)
                                        : (getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3 - DensityUtil.dp2px(5)) / 2 * 2 + DensityUtil.dp2px(5) + DensityUtil.dp2px(5))
                                : (imgCount < 7
                                        ? (getScreenWidth() - DensityUtil.dp2px(64) - DensityUtil.dp2px(10)) / 3 * 2 + DensityUtil.dp2px(5) + DensityUtil.dp2px(5)
                                        : (getScreenWidth() - DensityUtil.dp2px(64) - DensityUtil.dp2px(10)) / 3 * 3 + DensityUtil.dp2px(10) + DensityUtil.dp2px(5)));
                try {
                    ((LinearLayout.LayoutParams) imageContainer.getLayoutParams()).height = containerH;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            imageGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    view.getLayoutParams();
                    outRect.left = DensityUtil.dp2px(5);
                    outRect.bottom = DensityUtil.dp2px(5);
                }
            });
            imageGrid.setLayoutManager(imgGrid);
            imageAdapter = new ImageGridAdapter(context);
            imageGrid.setAdapter(imageAdapter);
            imageContainer.addView(imageGrid, -1, -2);
        }

        @Override
        public void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(final JSONObject json, int position) {
            itemView.setTag(position);
            timeText.setText(formatTime(json.optInt("create_time", TimeUtil.currentTimestampSeconds())));
            contentText.setText(json.optString("wenan"));

            // A non-empty buy_brokerage is shown with two decimals, so "12.5" displays as 12.50,
            // and a value parseDouble cannot read throws out of bind. The reward block further
            // down sets rewardLayout's visibility again on every path, so that block decides
            // whether the amount is seen.
            if (json.has("buy_brokerage")) {
                if (json.optString("buy_brokerage").length() > 0) {
                    rewardLayout.setVisibility(View.VISIBLE);
                    DecimalFormat fmt = new DecimalFormat("#0.00");
                    moneyText.setText("" + fmt.format(Double.parseDouble(json.optString("buy_brokerage"))));
                } else {
                    rewardLayout.setVisibility(View.GONE);
                }
            } else {
                rewardLayout.setVisibility(View.GONE);
            }

            if (contentText.getTag() == null) contentText.setTag("");
            // Images are rebuilt only when the post id differs from the one stored in
            // contentText's tag.
            if (!contentText.getTag().toString().equals(json.optString("id"))) {
                JSONArray images;
                try {
                    images = json.getJSONArray("images");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    images = new JSONArray();
                }
                imageAdapter.items = new ArrayList<>();
                for (int x = 0; x < images.length(); x++) {
                    try {
                        imageAdapter.items.add(ImageGridAdapter.wrapImageUrl(images.getString(x)));
                    } catch (JSONException ex) { ex.printStackTrace(); }
                }
                imageAdapter.notifyDataSetChanged();
            }
            contentText.setTag(json.optString("id"));

            JSONObject goodObj;
            try {
                goodObj = json.getJSONArray("goods").getJSONObject(0);
            } catch (JSONException ex) {
                ex.printStackTrace();
                goodObj = new JSONObject();
            }
            // A final copy of the first goods entry for the click listeners below. It is an empty
            // object when the post has no goods.
            final JSONObject goods = goodObj;

            // The reward is good_ratio percent of good_qhj, times 0.89, times a share chosen by
            // UserSession.getOrder(): 0.5 for 2, 0.8 for 3, 0.9 for 6, and none for other values.
            // Example: ratio 20, price 50 and order 3 give 20*50/100*0.89*0.8, which shows as
            // 7.12. A missing number, or an order below 2, leaves the reward empty and the layout
            // hidden.
            double ratio = goodObj.optDouble("good_ratio");
            double endPrice = goodObj.optDouble("good_qhj");
            String calcReward = "";
            if (!Double.isNaN(ratio) && !Double.isNaN(endPrice)) {
                if (UserSession.getOrder() >= 2) {
                    calcReward = UserSession.getOrder() == 2 ? "" + ratio * endPrice / 100.0d * 0.89d * 0.5d
                            : (UserSession.getOrder() == 3 ? "" + ratio * endPrice / 100.0d * 0.89d * 0.8d
                                    : (UserSession.getOrder() == 6 ? "" + ratio * endPrice / 100.0d * 0.89d * 0.9d : ""));
                }
            }
            if (calcReward.length() > 0) {
                if (calcReward.length() > 0) {
                    rewardLayout.setVisibility(View.VISIBLE);
                    DecimalFormat fmt = new DecimalFormat("#0.00");
                    moneyText.setText("" + fmt.format(Double.parseDouble(calcReward)));
                } else {
                    rewardLayout.setVisibility(View.GONE);
                }
            } else {
                rewardLayout.setVisibility(View.GONE);
            }

            couponButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new request. A detail callback with code 122 closes the
                    // dialog and creates a TaobaoAuthHelper. Any other code opens okxiangqing with
                    // the detail as json2, after the post's images are added under small_images.
                    dealLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                        @Override
                        public void onGoodsLoaded(JSONArray items) {
                        }

                        @Override
                        public void onGoodDetail(JSONObject detail, int code) {
                            if (code == 122) {
                                loadingDialog.dismiss();
                                new TaobaoAuthHelper(context);
                            } else {
                                try {
                                    detail.getJSONObject("data").put("small_images", json.getJSONArray("images"));
                                } catch (JSONException ex) { ex.printStackTrace(); }
                                loadingDialog.dismiss();
                                Intent intent = new Intent(context, okxiangqing.class);
                                intent.putExtra("json2", detail.toString());
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onImagesLoaded(List<String> imageUrls) {
                        }
                    });
                    // The dialog is shown only after the request has been sent. A goods entry
                    // without good_item_id throws before either step, so the click does nothing.
                    try {
                        dealLoader.requestGoodDetail(goods.getString("good_item_id"), goods.optString("activity_id"));
                        loadingDialog.show();
                    } catch (JSONException ex) { ex.printStackTrace(); }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user gets a detail fetch, then a short link, then the Shengcheng
                    // composer. A guest is sent to Denglu.
                    if (UserSession.isLoggedIn()) {
                        dealLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                            @Override
                            public void onGoodsLoaded(JSONArray items) {
                            }

                            @Override
                            public void onGoodDetail(final JSONObject detail, int code) {
                                if (code == 122) {
                                    loadingDialog.dismiss();
                                    new TaobaoAuthHelper(context);
                                } else {
                                    try {
                                        // buy_url, buy_tkl and item_id are read from the detail's
                                        // data object for the short-link conversion. The post text
                                        // and images are stored in that same object as good_hfwa
                                        // and small_images before the conversion starts.
                                        final String buyUrl = detail.getJSONObject("data").optString("buy_url");
                                        final String buyTkl = detail.getJSONObject("data").optString("buy_tkl");
                                        final String itemId = detail.getJSONObject("data").optString("item_id");
                                        detail.getJSONObject("data").put("good_hfwa", json.optString("wenan"));
                                        detail.getJSONObject("data").put("small_images", json.getJSONArray("images"));
                                        // The share composer opens only after a short link comes
                                        // back. An empty result closes the loading dialog and
                                        // shows an error toast.
                                        new ShortUrlConverter(buyUrl, buyTkl, itemId, new ShortUrlConverter.ShortUrlCallback() {
                                            @Override
                                            public void onResult(String shortUrl) {
                                                if (shortUrl.length() > 0) {
                                                    loadingDialog.dismiss();
                                                    Intent intent = new Intent(context, Shengcheng.class);
                                                    intent.putExtra("json", GoodsRequest.parseGoodDetailPlain(detail, shortUrl).toString());
                                                    intent.putExtra("faxian", 1);
                                                    context.startActivity(intent);
                                                    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                } else {
                                                    loadingDialog.dismiss();
                                                    Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } catch (JSONException ex) {
                                        // A detail without a data object, or a post without
                                        // images, ends here: the dialog is closed and a failure
                                        // toast is shown.
                                        ex.printStackTrace();
                                        loadingDialog.dismiss();
                                        Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onImagesLoaded(List<String> imageUrls) {
                            }
                        });
                        try {
                            dealLoader.requestGoodDetail(goods.getString("good_item_id"), goods.optString("activity_id"));
                            loadingDialog.show();
                        } catch (JSONException ex) { ex.printStackTrace(); }
                    } else {
                        context.startActivity(new Intent(context, Denglu.class));
                    }
                }
            });

            JSONArray copyList;
            try {
                copyList = json.getJSONArray("goods").getJSONObject(0).getJSONArray("good_copy");
            } catch (JSONException ex) {
                ex.printStackTrace();
                copyList = new JSONArray();
            }

            // reorder starts as copyHint with the first goods entry's title, price and end price
            // filled in. A missing key stops the chain at that step; if good_title is the missing
            // one, reorder stays empty.
            String reorder = "";
            try {
                reorder = StringUtil.replace(copyHint, "{title}", goodObj.getString("good_title"));
                reorder = StringUtil.replace(reorder, "{price}", goodObj.getString("good_price"));
                reorder = StringUtil.replace(reorder, "{endPrice}", goodObj.getString("good_qhj"));
            } catch (JSONException ex) { ex.printStackTrace(); }

            // A post without copy lines gets two: tklPrefix and reorder. The two-card branch below
            // then shows both. Because tklPrefix holds the #淘口令# marker, copying the first card
            // goes through the detail and link fetch.
            if (copyList.length() == 0) {
                copyList.put(tklPrefix);
                copyList.put(reorder);
            }

            if (copyList.length() == 0) {
                this.commentLayout2.setVisibility(View.GONE);
                this.commentText.setText(reorder);
            } else if (copyList.length() == 1) {
                this.commentLayout2.setVisibility(View.GONE);
                try {
                    reorder = "";
                    reorder = StringUtil.replace(copyList.getString(0), "{title}", goodObj.getString("good_title"));
                    reorder = StringUtil.replace(reorder, "{price}", goodObj.getString("good_price"));
                    reorder = StringUtil.replace(reorder, "{endPrice}", goodObj.getString("good_qhj"));
                    this.commentText.setText(reorder);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    this.commentText.setText(reorder);
                }
            } else {
                this.commentLayout2.setVisibility(View.VISIBLE);
                try {
                    reorder = "";
                    reorder = StringUtil.replace(copyList.getString(0), "{title}", goodObj.getString("good_title"));
                    reorder = StringUtil.replace(reorder, "{price}", goodObj.getString("good_price"));
                    reorder = StringUtil.replace(reorder, "{endPrice}", goodObj.getString("good_qhj"));
                    this.commentText.setText(reorder);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    this.commentText.setText(reorder);
                }
                try {
                    reorder = "";
                    reorder = StringUtil.replace(copyList.getString(1), "{title}", goodObj.getString("good_title"));
                    reorder = StringUtil.replace(reorder, "{price}", goodObj.getString("good_price"));
                    reorder = StringUtil.replace(reorder, "{endPrice}", goodObj.getString("good_qhj"));
                    this.commentText2.setText(reorder);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    this.commentText2.setText(reorder);
                }
            }

            // Text that holds the #淘口令# or #下单链接# marker needs a login and a detail fetch before
            // it is copied. Text without either marker is copied straight away.
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = commentText.getText().toString();
                    if (text.contains("#淘口令#") || text.contains("#下单链接#")) {
                        if (UserSession.isLoggedIn()) {
                            dealLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                                @Override
                                public void onGoodsLoaded(JSONArray items) {
                                }

                                @Override
                                public void onGoodDetail(final JSONObject detail, int code) {
                                    if (code == 122) {
                                        loadingDialog.dismiss();
                                        new TaobaoAuthHelper(context);
                                    } else {
                                        try {
                                            final String buyUrl = detail.getJSONObject("data").optString("buy_url");
                                            final String buyTkl = detail.getJSONObject("data").optString("buy_tkl");
                                            final String itemId = detail.getJSONObject("data").optString("item_id");
                                            detail.getJSONObject("data").put("small_images", json.getJSONArray("images"));
                                            new ShortUrlConverter(buyUrl, buyTkl, itemId, new ShortUrlConverter.ShortUrlCallback() {
                                                @Override
                                                public void onResult(String shortUrl) {
                                                    if (shortUrl.length() > 0) {
                                                        loadingDialog.dismiss();
                                                        // The card text is read again here, after the fetch,
                                                        // and each listed marker is filled from the detail's
                                                        // data. Only then does #下单链接# get the short link and
                                                        // the result go to the clipboard.
                                                        String idx = commentText.getText().toString();
                                                        try { idx = StringUtil.replace(idx, "#淘口令#", detail.getJSONObject("data").optString("buy_tkl")); } catch (JSONException ex) { ex.printStackTrace(); }
                                                        try { idx = StringUtil.replace(idx, "#推荐内容#", detail.getJSONObject("data").optString("desc")); } catch (JSONException ex) { ex.printStackTrace(); }
                                                        try { idx = StringUtil.replace(idx, "#宝贝标题#", detail.getJSONObject("data").optString("title")); } catch (JSONException ex) { ex.printStackTrace(); }
                                                        try { idx = StringUtil.replace(idx, "#宝贝原价#", detail.getJSONObject("data").optString("price")); } catch (JSONException ex) { ex.printStackTrace(); }
                                                        try { idx = StringUtil.replace(idx, "#宝贝券后价#", detail.getJSONObject("data").optString("price_last_coupon")); } catch (JSONException ex) { ex.printStackTrace(); }
                                                        try { idx = StringUtil.replace(idx, "#优惠券面额#", detail.getJSONObject("data").optString("coupon_price")); } catch (JSONException ex) { ex.printStackTrace(); }
                                                        try { idx = StringUtil.replace(idx, "#宝贝销量#", detail.getJSONObject("data").optString("moth_amount")); } catch (JSONException ex) { ex.printStackTrace(); }
                                                        // Each "#随机表情#" (6 characters, hence pos + 6) is
                                                        // replaced with a fresh value from Shengcheng.randomEmoji().
                                                        // The loop runs until none are left.
                                                        while (idx.contains("#随机表情#")) {
                                                            int pos = StringUtil.indexOf(idx, "#随机表情#", 0);
                                                            String left = StringUtil.mid(idx, 0, pos);
                                                            String right = StringUtil.mid(idx, pos + 6, idx.length() - pos - 6);
                                                            idx = left + Shengcheng.randomEmoji() + right;
                                                        }
                                                        DensityUtil.copyToClipboard(StringUtil.replace(idx, "#下单链接#", shortUrl));
                                                        DensityUtil.showToast("已复制");
                                                    } else {
                                                        loadingDialog.dismiss();
                                                        Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            loadingDialog.dismiss();
                                            Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onImagesLoaded(List<String> imageUrls) {
                                }
                            });
                            try {
                                dealLoader.requestGoodDetail(goods.getString("good_item_id"), goods.optString("activity_id"));
                                loadingDialog.show();
                            } catch (JSONException ex) { ex.printStackTrace(); }
                        } else {
                            context.startActivity(new Intent(context, Denglu.class));
                            return;
                        }
                    } else {
                        DensityUtil.copyToClipboard(commentText.getText().toString());
                        DensityUtil.showToast("已复制");
                    }
                }
            });
            // The second card fills only #淘口令# and #下单链接#; any other markers in its text are
            // copied as written.
            copyButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = commentText2.getText().toString();
                    if (text.contains("#淘口令#") || text.contains("#下单链接#")) {
                        if (UserSession.isLoggedIn()) {
                            dealLoader = new GoodsRequest(new GoodsRequest.GoodsCallback() {
                                @Override
                                public void onGoodsLoaded(JSONArray items) {
                                }

                                @Override
                                public void onGoodDetail(final JSONObject detail, int code) {
                                    if (code == 122) {
                                        loadingDialog.dismiss();
                                        new TaobaoAuthHelper(context);
                                    } else {
                                        try {
                                            final String buyUrl = detail.getJSONObject("data").optString("buy_url");
                                            final String buyTkl = detail.getJSONObject("data").optString("buy_tkl");
                                            final String itemId = detail.getJSONObject("data").optString("item_id");
                                            detail.getJSONObject("data").put("small_images", json.getJSONArray("images"));
                                            new ShortUrlConverter(buyUrl, buyTkl, itemId, new ShortUrlConverter.ShortUrlCallback() {
                                                @Override
                                                public void onResult(String shortUrl) {
                                                    if (shortUrl.length() > 0) {
                                                        loadingDialog.dismiss();
                                                        String idx = commentText2.getText().toString();
                                                        try { idx = StringUtil.replace(idx, "#淘口令#", detail.getJSONObject("data").optString("buy_tkl")); } catch (JSONException ex) { ex.printStackTrace(); }
                                                        DensityUtil.copyToClipboard(StringUtil.replace(idx, "#下单链接#", shortUrl));
                                                        DensityUtil.showToast("已复制");
                                                    } else {
                                                        loadingDialog.dismiss();
                                                        Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            loadingDialog.dismiss();
                                            Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onImagesLoaded(List<String> imageUrls) {
                                }
                            });
                            try {
                                dealLoader.requestGoodDetail(goods.getString("good_item_id"), goods.optString("activity_id"));
                                loadingDialog.show();
                            } catch (JSONException ex) { ex.printStackTrace(); }
                        } else {
                            context.startActivity(new Intent(context, Denglu.class));
                            return;
                        }
                    } else {
                        DensityUtil.copyToClipboard(commentText2.getText().toString());
                        DensityUtil.showToast("已复制");
                    }
                }
            });
        }
    }

    /**
     * Cell holder for a post showing a grid of goods; tap-share opens the share composer.
     */
    final class PostGridHolder extends BaseHolder {
        View itemView;
        private TextView contentText;
        RecyclerView imageGrid;
        ShareGoodsAdapter imageAdapter;
        LinearLayout imageContainer;
        View couponButton, shareButton;
        private TextView timeText;
        TextView commentText;
        TextView copyButton;

        public PostGridHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeText = (TextView) itemView.findViewById(R.id.shijian);
            contentText = (TextView) itemView.findViewById(R.id.neirong);
            this.imageContainer = (LinearLayout) itemView.findViewById(R.id.img_bj1);
            couponButton = itemView.findViewById(R.id.lingquan);
            shareButton = itemView.findViewById(R.id.fenxiang);
            // Goods-grid posts hide the coupon button and the second copy card.
            couponButton.setVisibility(View.GONE);
            itemView.findViewById(R.id.ll_comment2).setVisibility(View.GONE);

            this.commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            this.copyButton = (TextView) itemView.findViewById(R.id.tv_copy_comment);
            imageGrid = new RecyclerView(context);

            okGridLayoutManager imgGrid = null;
            try {
                // The tag is the goods count. Up to four goods use two columns and five or more
                // use three; the heights follow the same sums as PostCommentHolder.
                int imgCount = (int) itemView.getTag();
                if (imgCount < 5) {
                    imgGrid = new okGridLayoutManager(context, 2);
                    this.imageContainer.setPadding(0, DensityUtil.dp2px(5), (getScreenWidth() - DensityUtil.dp2px(64)) / 3, 0);
                } else {
                    imgGrid = new okGridLayoutManager(context, 3);
                    this.imageContainer.setPadding(0, DensityUtil.dp2px(5), DensityUtil.dp2px(10), 0);
                }

                int containerH = imgCount < 5
                        ? (imgCount < 3
                                ? (getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3 - DensityUtil.dp2px(5)) / 2 + DensityUtil.dp2px(5)
                                : (getScreenWidth() - DensityUtil.dp2px(64) - (getScreenWidth() - DensityUtil.dp2px(64)) / 3 - DensityUtil.dp2px(5)) / 2 * 2 + DensityUtil.dp2px(5) + DensityUtil.dp2px(5))
                        : (imgCount < 7
                                ? (getScreenWidth() - DensityUtil.dp2px(64) - DensityUtil.dp2px(10)) / 3 * 2 + DensityUtil.dp2px(5) + DensityUtil.dp2px(5)
                                : (getScreenWidth() - DensityUtil.dp2px(64) - DensityUtil.dp2px(10)) / 3 * 3 + DensityUtil.dp2px(10) + DensityUtil.dp2px(5));
                try {
                    ((LinearLayout.LayoutParams) imageContainer.getLayoutParams()).height = containerH;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            imageGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    view.getLayoutParams();
                    outRect.left = DensityUtil.dp2px(5);
                    outRect.bottom = DensityUtil.dp2px(5);
                }
            });
            imageGrid.setLayoutManager(imgGrid);
            imageAdapter = new ShareGoodsAdapter(context);
            imageGrid.setAdapter(imageAdapter);
            imageContainer.addView(imageGrid, -1, -2);
        }

        @Override
        public void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(final JSONObject json, int position) {
            itemView.setTag(position);
            try {
                // The post object that the share button later hands to GoodsLoader carries types
                // set to 2.
                json.put("types", 2);
            } catch (JSONException ex) { ex.printStackTrace(); }
            timeText.setText(formatTime(json.optInt("create_time", TimeUtil.currentTimestampSeconds())));
            contentText.setText(json.optString("wenan"));

            if (contentText.getTag() == null) contentText.setTag("");
            if (!contentText.getTag().toString().equals(json.optString("id"))) {
                JSONArray items;
                try {
                    items = json.getJSONArray("goods");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    items = new JSONArray();
                }
                // Each goods entry becomes one cell. An entry without main_url, good_item_id or
                // activity_id, or with an unreadable price, is skipped.
                imageAdapter.items = new ArrayList<>();
                for (int x = 0; x < items.length(); x++) {
                    try {
                        String thumbUrl = items.getJSONObject(x).getString("main_url");
                        String goodStatus = items.getJSONObject(x).optString("good_status", "0");
                        // Price after coupon, with a trailing ".0" removed. For example, 39.9 - 10
                        // gives "29.9", and 40 - 10 gives "30". A non-numeric price makes
                        // parseDouble throw a NumberFormatException, and that entry is skipped.
                        double priceDiff = Double.parseDouble(items.getJSONObject(x).optString("good_price", "0")) - Double.parseDouble(items.getJSONObject(x).optString("coupon_price", "0"));
                        String priceStr = StringUtil.replace("" + new DecimalFormat("#0.0").format(priceDiff), ".0", "");
                        String goodId = items.getJSONObject(x).getString("good_item_id");
                        String activityId = items.getJSONObject(x).getString("activity_id");
                        imageAdapter.items.add(ShareGoodsAdapter.buildGoodsParams(thumbUrl, goodStatus, priceStr, goodId, activityId));
                    } catch (JSONException | NumberFormatException ex) { ex.printStackTrace(); }
                }
                imageAdapter.notifyDataSetChanged();
            }
            contentText.setTag(json.optString("id"));

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user starts a GoodsLoader, and ShareResultOpener turns its
                    // result into the share composer. A JSONException from the GoodsLoader
                    // constructor is only logged. A guest is sent to Denglu.
                    if (UserSession.isLoggedIn()) {
                        try {
                            new GoodsLoader(context, json, new ShareResultOpener(FriendCircleAdapter.this));
                        } catch (JSONException ex) { ex.printStackTrace(); }
                    } else {
                        context.startActivity(new Intent(context, Denglu.class));
                    }
                }
            });

            // Goods grids always show this fixed text in their copy card, and the button copies it
            // unchanged.
            commentText.setText("打开图片，喜欢哪款长按识别二维码，即可下单");
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtil.copyToClipboard(commentText.getText().toString());
                    DensityUtil.showToast("已复制");
                }
            });
        }
    }

    /**
     * Single-image banner item.
     */
    final class SingleImageHolder extends BaseHolder {
        View itemView;
        ScaleImageView image;

        public SingleImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.image = (ScaleImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, int position) {
            this.itemView.setTag(position);
            try {
                // A row without an img key skips the rest of bind, including the click listener
                // and the image load.
                final String imgUrl = item.getString("img");

                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (marker != null) {
                            item.optInt("xvhao");
                        }
                    }
                });

                ImageSize cachedDims = null;
                try {
                    cachedDims = FriendCircleAdapter.this.imageSizes.get(imgUrl);
                } catch (Exception ex) { ex.printStackTrace(); }

                // The first time a URL is seen, the view gets MATCH_PARENT width, WRAP_CONTENT
                // height and autoScale on. Once a size is cached for the URL, autoScale is off and
                // the view takes that exact size.
                if (cachedDims == null) {
                    image.autoScale = true;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                    lp.width = -1;
                    lp.height = -2;
                    image.setLayoutParams(lp);
                } else {
                    image.autoScale = false;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                    lp.width = cachedDims.width;
                    lp.height = cachedDims.height;
                    image.setLayoutParams(lp);
                }

                if (image.getTag() == null) image.setTag("");
                // The image loads only when the URL differs from the one in the image's tag, so
                // rebinding the same row does not reload it.
                if (!image.getTag().toString().equals(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, image, bannerOptions, new com.c.a.b.f.LoadingListener() {
                        @Override
                        public void onLoadingFailed(View v) {
                        }

                        @Override
                        public void onLoadingComplete(String uri, View v, Bitmap loadedImage) {
                            // The cached size keeps the bitmap's aspect ratio at screen width: a
                            // 750 by 300 bitmap on a 1080px screen gives 1080 by 432. If reading
                            // the bitmap throws, 0 by 0 is stored.
                            int newW = 0;
                            int newH;
                            try {
                                int width = getScreenWidth();
                                int bitmapWidth = loadedImage.getWidth();
                                int bitmapHeight = loadedImage.getHeight();
                                newH = (int) ((double) bitmapHeight / bitmapWidth * width);
                                newW = width;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                newH = 0;
                            }
                            ImageSize dims = new ImageSize();
                            dims.width = newW;
                            dims.height = newH;
                            // Keyed by the URI the loader reports. The new size takes effect on
                            // the next bind of that URL.
                            FriendCircleAdapter.this.imageSizes.put(uri, dims);
                        }
                    });
                }
                // The URL is recorded at once, before the load finishes, so an immediate rebind
                // does not start a second load.
                image.setTag(imgUrl);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    final class OneBannerHolder extends BaseHolder {
        View itemView;
        ScaleImageView bannerImage;

        public OneBannerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.bannerImage = (ScaleImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, int position) {
            this.itemView.setTag(position);
            try {
                // The image and the link both come from maps[0].advs[0]. A missing step along that
                // path skips the load and only logs the exception.
                final String imgUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (bannerImage.getTag() == null) bannerImage.setTag("");
                if (!bannerImage.getTag().toString().equals(imgUrl)) {
                    ImageLoader.getInstance().displayImage(imgUrl, bannerImage, bannerOptions);
                }
                bannerImage.setTag(imgUrl);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // The link is read again on each click, so a missing jump_url makes the click do
            // nothing. Liulanqi receives an empty biaoti along with the url.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String linkUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", linkUrl);
                        context.startActivity(intent);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
        }
    }

    final class ThreeBannerHolder extends BaseHolder {
        View itemView;
        ScaleImageView bannerImage1;
        ScaleImageView bannerImage2;
        ScaleImageView bannerImage3;

        public ThreeBannerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.bannerImage1 = (ScaleImageView) itemView.findViewById(R.id.img);
            this.bannerImage2 = (ScaleImageView) itemView.findViewById(R.id.img2);
            this.bannerImage3 = (ScaleImageView) itemView.findViewById(R.id.img3);
        }

        @Override
        public void bind(Map<String, String> map, int position) {
        }

        @Override
        public void bind(final JSONObject item, int position) {
            this.itemView.setTag(position);
            try {
                // Each slot reads advs at its own index. A missing entry stops the loading of that
                // slot and the slots after it, while the three click listeners below are still
                // set.
                final String img1 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (bannerImage1.getTag() == null) bannerImage1.setTag("");
                if (!bannerImage1.getTag().toString().equals(img1)) {
                    ImageLoader.getInstance().displayImage(img1, bannerImage1, bannerOptions);
                }
                bannerImage1.setTag(img1);

                final String img2 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (bannerImage2.getTag() == null) bannerImage2.setTag("");
                if (!bannerImage2.getTag().toString().equals(img2)) {
                    ImageLoader.getInstance().displayImage(img2, bannerImage2, bannerOptions);
                }
                bannerImage2.setTag(img2);

                final String img3 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
                if (bannerImage3.getTag() == null) bannerImage3.setTag("");
                if (!bannerImage3.getTag().toString().equals(img3)) {
                    ImageLoader.getInstance().displayImage(img3, bannerImage3, bannerOptions);
                }
                bannerImage3.setTag(img3);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            bannerImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String linkUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", linkUrl);
                        context.startActivity(intent);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
            bannerImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String linkUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", linkUrl);
                        context.startActivity(intent);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
            bannerImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String linkUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", linkUrl);
                        context.startActivity(intent);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
        }
    }

    final class TwoBannerHolder extends BaseHolder {
        View itemView;
        ScaleImageView bannerImage1;
        ScaleImageView bannerImage2;

        public TwoBannerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.bannerImage1 = (ScaleImageView) itemView.findViewById(R.id.img);
            this.bannerImage2 = (ScaleImageView) itemView.findViewById(R.id.img2);
        }

        @Override
        public void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, int position) {
            this.itemView.setTag(position);
            try {
                // Same as ThreeBannerHolder, for two slots.
                final String img1 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (bannerImage1.getTag() == null) bannerImage1.setTag("");
                if (!bannerImage1.getTag().toString().equals(img1)) {
                    ImageLoader.getInstance().displayImage(img1, bannerImage1, bannerOptions);
                }
                bannerImage1.setTag(img1);

                final String img2 = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (bannerImage2.getTag() == null) bannerImage2.setTag("");
                if (!bannerImage2.getTag().toString().equals(img2)) {
                    ImageLoader.getInstance().displayImage(img2, bannerImage2, bannerOptions);
                }
                bannerImage2.setTag(img2);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            bannerImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String linkUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", linkUrl);
                        context.startActivity(intent);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
            bannerImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String linkUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", linkUrl);
                        context.startActivity(intent);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
            });
        }
    }

    /**
     * Holder for type -12 on the shouye_tu4 layout. Both bind methods only record the position.
     */
    final class EmptyHolder extends BaseHolder {
        View itemView;

        public EmptyHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            itemView.setTag(position);
        }
    }

    /**
     * Footer holder. A single instance is created by the adapter's constructor and reused for
     * every footer position.
     */
    final class LoadingHolder extends BaseHolder {
        public View itemView;

        public LoadingHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Publishes the footer's spinner and text to the adapter, so setLoadingMore can change
            // them without a bind.
            FriendCircleAdapter.this.loadingBar = (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
            FriendCircleAdapter.this.loadingText = (TextView) itemView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(Map<String, String> map, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            itemView.setTag(position);
        }
    }

    /**
     * Relative time from Unix seconds: 45 seconds ago shows as seconds, 90 seconds as 1 minute,
     * 7200 as 2 hours, and 1 to 19 days in days. A time equal to now, or later, gives the just-now
     * text.
     */
    public static String formatTime(int epochSeconds) {
        int nowSeconds = TimeUtil.currentTimestampSeconds();
        if (nowSeconds > epochSeconds) {
            int diff = nowSeconds - epochSeconds;
            if (diff < 60) {
                return diff + "秒前";
            }
            if (diff < 3600) {
                return (diff / 60) + "分钟前";
            }
            if (diff < 86400) {
                return (diff / 3600) + "小时前";
            }
            if (diff < 86400 * 20) {
                return (diff / 86400) + "天前";
            }
            // From 20 days on, TimeUtil.formatDate gets the seconds with "000" appended, which is
            // the same instant written in milliseconds.
            return TimeUtil.formatDate(epochSeconds + "000");
        }
        return "刚刚";
    }

    /**
     * Redraws the row at the position reported by an image grid.
     */
    ImageGridAdapter.PositionCallback imageCallback = new ImageGridAdapter.PositionCallback() {
        @Override
        public void onPositionReady(int pos) {
            // The position is the one PostCommentHolder.bind passed to setPositionCallback, which
            // is that row's adapter position.
            FriendCircleAdapter.this.notifyItemChanged(pos);
        }
    };
}
