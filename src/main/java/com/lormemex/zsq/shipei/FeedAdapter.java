/*
 * Shows feed entries from `items` in a staggered grid as picture cards, with a loading footer
 * after the last entry while `hasMore` is true. `getItemViewType` marks position `items.size()` as
 * the footer. `onCreateViewHolder` hands back the one `footerHolder` made in the constructor, and
 * `onBindViewHolder` stretches it across every column. Each card reads the title, the favour count
 * and the user fields from one JSON shape, and falls back to other key names when any lookup
 * throws. Avatar and cover are loaded through `ImageLoader`, skipping reloads when the URL is
 * unchanged. Measured cover sizes are kept in `imageSizes` so a rebound card is sized before its
 * image arrives.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.evlenia.bwe.R;
import com.valbevan.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.evrilix.EvriLix.PubuTuwenliulan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 视频、图文
public final class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for both avatar and cover loads: `R.drawable.mmrr` stands in while loading, for an
     * empty URI and on failure, and results are cached in memory and on disk.
     */
    public DisplayImageOptions imageOptions;
    public boolean loading = false;
    public MaterialProgressBarx loadingIcon;
    /**
     * Position i binds `items.get(i)`, and the footer sits at position `items.size()`.
     */
    public List<JSONObject> items;
    Context context;
    int pageIndex = 0;
    /**
     * While true, `getItemCount` reports one extra slot for the footer; when false, position
     * `items.size()` is never requested, so every position is an entry.
     */
    boolean hasMore = true;
    private LayoutInflater inflater;
    /**
     * Cover display sizes keyed by image URL. They are filled by the load listener when a cover
     * finishes and read on later binds to fix the cover's layout size.
     */
    Map<String, ImageSize> imageSizes;
    ViewGroup parent;
    /**
     * One instance serves every footer request; building it in the constructor also assigns
     * `loadingIcon` and `loadingText`.
     */
    FeedFooterHolder footerHolder;
    FeedListener listener;
    TextView loadingText;
    com.evlenia.bwe.LoadingDialog progressDialog;

    public FeedAdapter(Context context) {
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
        // Creating the footer here, rather than on first bind, means `setLoadingState` can use
        // `loadingIcon` and `loadingText` as soon as the adapter exists.
        footerHolder = new FeedFooterHolder(inflater.inflate(R.layout.jijvjiazai, parent, false));


    }

    /**
     * Changes visibility only. The footer's slot still counts in `getItemCount`, which depends on
     * `hasMore` alone.
     */
    public final void setFooterVisible(boolean visible) {
        if (visible) {
            footerHolder.itemView.setVisibility(View.VISIBLE);

        } else {
            footerHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // For example, 10 entries with `hasMore` true give 11 positions, and position 10 is the
        // footer.
        if (hasMore) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }


    @Override
    public final int getItemViewType(int position) {
        // `-13` is the footer type and `-99` the entry type; `onCreateViewHolder` switches on
        // these same two values.
        if (position == items.size()) {
            return -13;
        } else {
            return -99;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is given full span so it stretches across all grid columns. The cast sits in
        // a try because other layout managers supply other `LayoutParams` types, and the
        // `ClassCastException` would be caught.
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
        // The `-13` case returns the shared footer each time instead of inflating a new one.
        switch (viewType) {
            case -99:
                return new FeedItemHolder(inflater.inflate(R.layout.xblist21_liu, parent, false));

            case -13:
                return footerHolder;

        }
        // Any other view type falls back to an entry card.
        return new FeedItemHolder(inflater.inflate(R.layout.xblist21_liu, parent, false));
    }

    /**
     * Depends on the views the footer constructor stored in `loadingIcon` and `loadingText`.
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
        // Reports a content change for every position, footer included, so all visible cards
        // rebind. It signals no insertion or removal.
        notifyItemRangeChanged(0, getItemCount());
    }

    public interface FeedListener {

    }

    /**
     * Keeps the last avatar URL in `lastAvatarUrl` and the last cover URL in the cover's `canshu`,
     * so rebinding the same entry restarts neither image load.
     */
    final class FeedItemHolder extends BaseHolder {
        JSONObject item;
        String lastAvatarUrl = "";
        View itemView;
        ImageView avatar;
        View videoIcon;
        private ScaleImageView cover;
        private TextView titleView;
        private TextView countView;
        private TextView nameView;

        public FeedItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cover = ((ScaleImageView) itemView.findViewById(R.id.avater));
            avatar = (ImageView) itemView.findViewById(R.id.xq_pinglun_user_img);
            nameView = ((TextView) itemView.findViewById(R.id.xq_pinglun_user_name));
            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            videoIcon = itemView.findViewById(R.id.view_detail_head_item_videoIv);
            countView = (TextView) itemView.findViewById(R.id.xq_pinglun_shu);
        }

        @Override
        public final void bind(Map<String, String> tempData, int position) {

            // The map form only tags the view with its position.
            itemView.setTag(position);
        }

        @Override
        public final void bind(JSONObject item, final int position) {

            itemView.setTag(position);
            this.item = item;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // With a listener set, a click does nothing here. Without one, the entry is
                    // turned into a JSON payload under the key `json` and `PubuTuwenliulan` is
                    // started.
                    if (listener != null) {
                        return;
                    } else {
                        Intent i = new Intent(context, PubuTuwenliulan.class);

                        JSONObject slideJO = new JSONObject();
                        try {
                            JSONArray zutuJA = new JSONArray();


                            slideJO.put("good_item_id", item.getString("itemId"));
                            slideJO.put("good_title", item.getString("title"));
                            slideJO.put("coupon_activity_id", "");
                            slideJO.put("buy_brokerage", "");

                            // Each element becomes one `zutu` entry. All entries share the title
                            // as `comment` and the same `userNick`, take `img` from `path`, and
                            // only video elements add `videoId`.
                            JSONArray gousanJA = item.getJSONArray("elements");

                            String comment = item.getString("title");

                            String UserNick = "";
                            // A missing `userInfo` leaves the nick empty rather than cancelling
                            // the click.
                            try {
                                UserNick = item.getJSONObject("userInfo").getString("userNick");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i2 = 0; i2 < gousanJA.length(); i2++) {
                                JSONObject obj = gousanJA.getJSONObject(i2);

                                JSONObject taobaoJO = new JSONObject();
                                taobaoJO.put("comment", comment);//备注文字
                                taobaoJO.put("img", obj.getString("path"));
                                // `getString` throws when `type` is absent; the `JSONException` is
                                // caught below and no activity starts.
                                if (obj.getString("type").equals("video")) {
                                    taobaoJO.put("videoId", obj.getString("videoPath"));
                                }

                                taobaoJO.put("userNick", UserNick);//发布晒图用户名

                                zutuJA.put(taobaoJO);

                            }
                            // An empty `elements` array builds nothing to show, so no activity is
                            // started.
                            if (zutuJA.length() > 0) {
                                slideJO.put("zutu", zutuJA);


                                i.putExtra("json", slideJO.toString());
                                context.startActivity(i);

                                ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                            }

                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
            });

            try {
                // This block reads the first JSON shape. Any exception, such as a missing
                // `coverInteract` or `userInfo`, switches to the second shape using `good_title`,
                // `uploader_name` and `good_amount`, which overwrite anything set before the
                // failure.
                titleView.setText(item.getString("title"));

                // `optString` gives an empty string when `favourCount` is absent, but
                // `getJSONObject` throws if `coverInteract` itself is missing.
                countView.setText(item.getJSONObject("coverInteract").optString("favourCount"));
                nameView.setText(item.getJSONObject("userInfo").getString("userNick"));

                String currentAVUrl = ImageUrlUtil.addHttpScheme(item.getJSONObject("userInfo").getString("userLogo"));
                if (lastAvatarUrl == null) {
                    lastAvatarUrl = "";
                }
                // Reloading only on a new URL avoids restarting the avatar load when a card is
                // rebound to the same user.
                if (!lastAvatarUrl.equals(currentAVUrl)) {

                    ImageLoader.getInstance().displayImage(currentAVUrl, avatar, imageOptions);
                }
                lastAvatarUrl = currentAVUrl;
            } catch (
                    Exception e)

            {
                e.printStackTrace();
                // `optString` yields an empty string for a missing key, so this fallback path does
                // not throw on absent fields.
                titleView.setText(item.optString("good_title"));

                nameView.setText(item.optString("uploader_name"));
                countView.setText(item.optString("good_amount"));

                String currentAVUrl = ImageUrlUtil.addHttpScheme(item.optString("uploader_avatar"));
                if (lastAvatarUrl == null) {
                    lastAvatarUrl = "";
                }
                if (!lastAvatarUrl.equals(currentAVUrl)) {

                    ImageLoader.getInstance().displayImage(currentAVUrl, avatar, imageOptions);
                }
                lastAvatarUrl = currentAVUrl;
            }


            try {
                // The cover URL is tried in three steps: `coverElement.path`, which also sets the
                // video icon from its `type`; then the first image of the first `good_comment`;
                // then `good_main_image`. If all three fail, the `JSONException` is caught at the
                // end and the cover is left as it was.
                String imageUrl = null;
                try {
                    imageUrl = item.getJSONObject("coverElement").getString("path");
                    if (item.getJSONObject("coverElement").getString("type").equals("video")) {
                        videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    videoIcon.setVisibility(View.GONE);
                    try {
//晒单无视频
                        imageUrl = item.getJSONArray("good_comment").getJSONObject(0).getJSONArray("imgs").getString(0);
                    } catch (Exception e2) {
                        e2.printStackTrace();
//淘宝无视频
                        imageUrl = item.getString("good_main_image");
                    }

                }

                ImageSize imageSize = null;
                try {


                    imageSize = imageSizes.get(imageUrl);
                } catch (
                        Exception e)

                {
                    e.printStackTrace();
                }
                // With no cached size the view sizes itself from the image (`autoScale`,
                // match-parent width, wrap-content height). With a cached size it gets exact
                // pixels, so the grid height holds steady while the image loads.
                if (imageSize==

                        null)

                {
                    this.cover.autoScale = true;
                    // 恢复自适应高度
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) this.cover.getLayoutParams();
                    rp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    rp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    this.cover.setLayoutParams(rp);

                } else

                {
                    this.cover.autoScale = false;
                    // 控制图片的高度
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) this.cover.getLayoutParams();
                    // For example, a cached 360×480 size makes the cover 360 px wide and 480 px
                    // high before any bitmap arrives.
                    rp.width = imageSize.width;
                    rp.height = imageSize.height;

                    this.cover.setLayoutParams(rp);

                }


                // `canshu` holds the last cover URL shown; setting an empty string first lets the
                // `toString` comparison below run on a view that never had one.
                if (
                        cover.getCanshu()

                                == null)

                {
                    cover.setCanshu("");
                }
//判断记录上次显示的值
                if (
                        !

                                cover.getCanshu().

                                        toString()

                                        .equals(imageUrl)) //如果不相等，表示是新内容

                {


                    // On completion, the cover's display size is worked out by scaling the bitmap
                    // to the cover's current width. For a 360 px wide view and a 600x800 bitmap,
                    // the height is 360*800/600 = 480. If this fails or the cover has no width yet,
                    // nothing is cached.
                    com.c.a.b.f.LoadingListener l = new com.c.a.b.f.LoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            int imagee_wigth = 0;

                            int imagee_hight = 0;
                            try {
                                int screenWidth = cover.getWidth();
                                int img_wigth = loadedImage.getWidth();
                                int img_hight = loadedImage.getHeight();
                                // Dividing as doubles avoids integer division, and the cast then
                                // truncates. A 600×801 bitmap in a 360 px view gives 360×1.335 =
                                // 480.6, stored as 480.
                                imagee_hight = (int) (screenWidth * ((double) img_hight / (double) img_wigth));

                                imagee_wigth = screenWidth;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (imagee_wigth <= 0) {
                                return;
                            }
                            ImageSize img = new ImageSize();
                            img.width = imagee_wigth;
                            img.height = imagee_hight;

                            // The key is the URI given to `displayImage`, the same `imageUrl` that
                            // `imageSizes.get` looks up on the next bind.
                            imageSizes.put(imageUri, img);

                        }


                        // A failed load stores no size, so later binds keep auto-scaling this
                        // cover.
                        @Override
                        public void onLoadingFailed(View view) {

                        }

                    };//监听结束

                    // Starts a load only when the URL differs from the one recorded in `canshu`.
                    ImageLoader.getInstance().displayImage(imageUrl, this.cover, imageOptions, l);
                }
                // Recorded whether or not the load succeeds, so a rebind with the same URL does
                // not start another load.
                this.cover.setCanshu(imageUrl);

            } catch (
                    JSONException e)

            {
                e.printStackTrace();
            }

        }

    }

    /**
     * Its constructor stores its progress icon and text into the adapter's `loadingIcon` and
     * `loadingText`.
     */
    final class FeedFooterHolder extends BaseHolder {
        public View itemView;

        public FeedFooterHolder(View itemView) {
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
            // The footer has no content to bind, only a position tag.
            itemView.setTag(position);
        }
    }
}
