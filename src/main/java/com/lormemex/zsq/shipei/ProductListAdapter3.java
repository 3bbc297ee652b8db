/*
 * Feeds a RecyclerView with JSONObject items followed by one footer row holding a loading
 * indicator. Item rows show a cover image. When a load finishes, the cover's size is computed from
 * the bitmap's aspect ratio and cached per URL in imageSizes, so later binds of that URL lay the
 * cover out at a fixed size. Tapping a row starts MainActivity2 with a JSON extra built from the
 * item. In delete mode, a button deletes the matching rows from BrowseHistoryStore and removes the
 * item. The single footer holder is made in the constructor, and its constructor also fills the
 * adapter's loadingIcon and loadingText fields.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.database.BrowseHistoryStore;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.valbevan.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.brineto.okvitamiomg.MainActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MaterialProgressBarx loadingIcon;
    TextView loadingText;
    /**
     * The one footer holder, returned by onCreateViewHolder for every footer view-type request.
     */
    FooterViewHolder footerHolder;
    Context context;
    boolean hasFooter = true;
    public  List<JSONObject> items;
    /**
     * Cover sizes keyed by image URL, shared by all item holders and filled only from
     * onLoadingComplete.
     */
    Map<String, ImageSize> imageSizes;

    LoadingDialog progressDialog;
    private LayoutInflater inflater;
    public DisplayImageOptions imageOptions;
    public boolean loadingMore = false;
        ViewGroup parent;

    int pendingCount =0;
    /**
     * Read at bind time, so changing it needs a rebind, for example through refresh(), before
     * delete buttons show or hide.
     */
    public boolean deleteMode = false;

    public ProductListAdapter3(Context context ) {
        this.context = context;

        this.items =new ArrayList<>();
        progressDialog = new LoadingDialog(context);
        progressDialog.setPrompt("获取资料中...");
        inflater = LayoutInflater.from(context);

        DisplayImageOptions.Builder displayOptionsBuilder1 = new DisplayImageOptions.Builder();
        displayOptionsBuilder1.showImageOnLoading(R.drawable.mmrr);
        displayOptionsBuilder1.showImageForEmptyUri(R.drawable.mmrr);
        displayOptionsBuilder1.showImageOnFail(R.drawable.mmrr);
        displayOptionsBuilder1.cacheInMemory(true);
        displayOptionsBuilder1.cacheOnDisk(true);
        displayOptionsBuilder1.considerExifParams(false);

        imageOptions = displayOptionsBuilder1.bitmapConfig(Bitmap.Config.ALPHA_8).build();


        imageSizes = new HashMap<>();
        // this.parent is still null here, so the footer is inflated with no root. Building the
        // holder now also assigns loadingIcon and loadingText.
        footerHolder = new FooterViewHolder(inflater.inflate(R.layout.jijvjiazai, this.parent, false));
    }
    /**
     * Only hides the footer view; the footer position still counts in getItemCount.
     */
    public void hideFooter(){
        footerHolder.footerView.setVisibility(View.GONE);
    } 


    @Override
    public int getItemCount() {
        // With the footer on, the position after the last item is the footer: 3 items give a count
        // of 4.
        if (hasFooter) {
            return items.size()+1;


        }else{
            return items.size();
        }

    }



    @Override
    public int getItemViewType(int position) {

        // Positions 0 to items.size()-1 are items (-99). Position items.size() is the footer
        // (-13), which getItemCount only reaches while hasFooter is true.
        if(position==items.size()){
            return -13;
        }

        return -99;
        
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is skipped, so the footer holder's bind methods are not called from
        // here.
        if (position < items.size()) {
            ((BaseHolder) holder).bind(items.get(position), position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        
        switch (viewType) {
            case -99:

                return new ProductViewHolder(inflater.inflate(R.layout.xblist21_xiazailiu, viewGroup, false));

            case -13:
                return footerHolder;
            // Any unknown view type falls back to an item row.
            default:

                return new ProductViewHolder(inflater.inflate(R.layout.xblist21_xiazailiu, viewGroup, false));

        }



    }


    /**
     * Rebinds every position, footer included, without changing the item count.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount());
    }





    final class ProductViewHolder extends BaseHolder {
        ;
        JSONObject item;
        TextView deleteButton;
        View rootView;

        private ScaleImageView cover;
        String lastUrl = "";


        public ProductViewHolder(View parent) {
            super(parent);

            rootView = parent;

            cover = (ScaleImageView) parent.findViewById(R.id.avater);

            deleteButton = (TextView) parent.findViewById(R.id.pai_ji);
            deleteButton.setText("删除");

        }

        /**
         * This adapter does not use map rows; only the position tag is set.
         */
        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);


        }

        @Override
        public void bind(final JSONObject data, final int position) {
            rootView.setTag(position);
            this.item = data;
            
            if (deleteMode) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            // The listener captures this bind's item and position. notifyDataSetChanged after a
            // removal rebinds the rows, so the remaining listeners receive their new positions.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A missing lujing throws JSONException, which is caught below, so nothing
                        // is deleted or removed.
                        String path = data.getString("lujing");
                        File f = new File(path);
                        StringUtil.replace(f.getName(), "CJ_", "");
                        // The history title is the file name with "SY_" replaced by an empty
                        // string; for example, SY_clip.mp4 gives clip.mp4.
                        String biaoti = StringUtil.replace(f.getName(), "SY_", "");

                        BrowseHistoryStore historyStore = BrowseHistoryStore.getInstance(context);
                        // Single quotes are doubled so the title stays inside the SQL string
                        // literal; for example, it's becomes it''s.
                        historyStore.executeSql("delete from " + historyStore.historyTable + " where 标题='" + biaoti.replace("'", "''") + "'");
                        items.remove(position);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // laiyuan must be present. Its spid and qhjid query parameters become
                        // item_id and activityid, so ?spid=5&qhjid=9 gives 5 and 9. An absent
                        // parameter yields null, and JSONObject.put with a null value removes that
                        // key.
                        Uri laiyuan = Uri.parse(data.getString("laiyuan"));

                        JSONObject paramJsonObject = new JSONObject();
                        paramJsonObject.put("shipin", data.getString("lujing"));
                        paramJsonObject.put("item_id", laiyuan.getQueryParameter("spid"));
                        paramJsonObject.put("activityid", laiyuan.getQueryParameter("qhjid"));
                        paramJsonObject.put("img", data.getString("img"));


                        Intent intent = new Intent(context, MainActivity2.class);
                        intent.putExtra("json", paramJsonObject.toString());
                        // NEW_TASK allows the start even when the stored context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });







            try {
                // optString returns an empty string when img is missing, and the URL then comes
                // from data.main_image. If that is absent too, the JSONException skips the rest of
                // the cover setup, leaving the view's previous image and size.
                String fmtUrl = data.optString("img");

                if (fmtUrl.length() == 0) {
                    JSONObject info = data.getJSONObject("data");
                    fmtUrl = info.getString("main_image");
                }
                ImageSize imageSize = null;
                try {
                    imageSize = imageSizes.get(fmtUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no cached size, the cover gets full width (-1, MATCH_PARENT), wrap-content
                // height (-2) and autoScale on. A cached size instead sets fixed pixel dimensions
                // and turns autoScale off.
                if (imageSize == null) {
                    cover.autoScale = true;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();


                    layoutParams.width = -1;
                    layoutParams.height = -2;

                    cover.setLayoutParams(layoutParams);
                } else {
                    cover.autoScale = false;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
                    layoutParams.width = imageSize.width;
                    layoutParams.height = imageSize.height;


                    cover.setLayoutParams(layoutParams);
                }
                // getCanshu and setCanshu hold the URL last requested for this cover, seeded with
                // an empty string. A recycled holder bound to the same URL skips the reload.
                if (cover.getCanshu() == null) {
                    cover.setCanshu("");
                }

                if (!cover.getCanshu().toString().equals(fmtUrl)) {





                    // The listener stores a size only when it can compute one. The current bind
                    // keeps its layout; the cached size takes effect from the next bind of this
                    // URL.
                    ImageLoader.getInstance().displayImage(fmtUrl, cover,
                            imageOptions, new com.c.a.b.f.LoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // 按视图宽度等比计算高度并缓存
                                    int width = 0;
                                    int height = 0;
                                    try {
                                        int viewWidth = cover.getWidth();


                                        int imWidth = loadedImage.getWidth();
                                        int imHeight = loadedImage.getHeight();
                                        // Height keeps the image's aspect ratio at the view's
                                        // width, for example a 400x600 image in a 300px view gives
                                        // 450. A zero width leaves height and width at 0, and nothing is cached.
                                        height = (int) (1d * imHeight / imWidth * viewWidth);
                                        width = viewWidth;


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        
                                    }

                                    ImageSize imageSize = new ImageSize();
                                    imageSize.width = width;
                                    imageSize.height = height;
                                    if (width > 0 && height > 0) {
                                        imageSizes.put(imageUri, imageSize);
                                    }


                                }

                                @Override
                                public void onLoadingFailed(View view) {
                                }
                            });


                }

                // Recorded right after the load starts, so another bind with the same URL before
                // completion does not start a second load.
                cover.setCanshu(fmtUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }





        }



    }

    /**
     * Only one instance exists per adapter, and its constructor writes the adapter's loadingIcon
     * and loadingText.
     */
    final class FooterViewHolder extends BaseHolder {
        public View footerView;

        public FooterViewHolder(View parent) {
            super(parent);
            footerView = parent;

            loadingIcon = (MaterialProgressBarx) parent.findViewById(R.id.jrt_loading_icon);

            loadingText = (TextView) parent.findViewById(R.id.jrt_jiazaitishi);

        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            footerView.setTag(position);


        }

        @Override
        public void bind(JSONObject item, final int position) {
            footerView.setTag(position);
        }



    }

}
