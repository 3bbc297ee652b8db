/*
 * Drives a RecyclerView whose rows come from two JSON lists plus a trailing footer: positions
 * below comments.size() are type 0, the next photos.size() positions are type 1, and the last
 * position is type 2. Type 0 and type 2 rows reuse holders built once in the constructor. Each
 * created type 1 holder is a new CommentHolder that fills text and an avatar, and runs a nested
 * three-column grid through its own MediaAdapter. Callers fill the public lists and then call
 * refresh or another notify method. setLoadingVisible and setLoadMoreState act on footer views
 * made in the constructor, so they work as soon as the adapter exists.
 */
package com.lormemex.zsq.Jingdong;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.shipei.BaseHolder;
import com.lormemex.jingdong.huadong.ScreenUtil;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.d.a.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the review comments (photos) behind the header rows (comments) and ends with a single
 * loading footer. Because of the footer, the count is never zero.
 */
public final class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    public List<JSONObject> comments;
    public List<JSONObject> photos;
    Context context;
    ImageLoader imageLoader;

    /**
     * errorImage is the option set used for avatar loads in CommentHolder.
     */
    public DisplayImageOptions placeholder,errorImage;
    LoadingDialog helper;
   public ListHolder listHolder;
    int[] screenSize;

    /**
     * source and image start empty and are copied into each MediaAdapter when a CommentHolder is
     * built, so later changes reach only holders created afterwards.
     */
    String title,source="",image="";

    public final void refresh() {
        // Covers every current position, footer included; it signals content changes at existing
        // positions, not insertions or removals.
        notifyItemRangeChanged(0, getItemCount());// 刷新数据
    }


    public CommentAdapter(Context context
            , String title

             ) {
        this.context = context;

        this.title = title;
        comments = new ArrayList<>();
        photos = new ArrayList<>();
        placeholder = application.buildImageOptions(R.drawable.mmrr);
        errorImage = application.buildPlainImageOptions();
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        helper = new LoadingDialog(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        screenSize = ScreenUtil.getScreenSize((Activity) context);

        // Every type 0 position returns this single holder. Only one such row can be bound at a
        // time, so more than one comments entry would share it.
        listHolder = new ListHolder(new LinearLayout(context));
        // Inflated without a parent because the holder exists before any RecyclerView asks for it;
        // its constructor also assigns loadingBar and loadingText.
        loadingHolder=new  LoadingHolder(  inflater.inflate(R.layout.jijvjiazai, null, false));
    }

    @Override
    public final int getItemCount() {
        // The extra 1 is the footer, e.g. 2 comments and 3 photos give 6 positions, with the
        // footer at 5.
        return 1 + photos.size() + comments.size();
    }


    LoadingHolder loadingHolder;

    MaterialProgressBarx loadingBar;
    TextView loadingText;
    /**
     * Hides or shows the whole footer view; GONE also frees its space in the list.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingHolder.itemView.setVisibility(View.VISIBLE);
        } else {

            loadingHolder.itemView.setVisibility(View.GONE);

        }
    }

    /**
     * Relies on loadingBar and loadingText, which the LoadingHolder constructor set while the
     * adapter was being built.
     */
    public void setLoadMoreState(boolean isLoading) {
        if (isLoading) {//正在加载更多
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多评论了");
        }
    }
    @Override
    public final int getItemViewType(int position) {
      // The footer check must run first. When photos and comments are both empty, position 0 is
      // the footer and not a header row.
      if (position == photos.size() + comments.size()) {
          return 2;
      }  else if (position < comments.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data of its own, so it gets an empty object and only records its
        // position.
        if (position == photos.size() + comments.size()) {
            ((BaseHolder) holder).bind(new JSONObject(), position);
        }else  if (position < comments.size()) {

            ((BaseHolder) holder).bind(comments.get(position), position);
        } else {
            ((BaseHolder) holder).bind(photos.get(position - comments.size()), position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType){
            case 0:
                // Always the same instance, never a fresh view.
                return listHolder;

            case 2:
                return loadingHolder;

            default:
                // Covers type 1, the review rows; each call inflates a new row layout.
                return new CommentHolder(inflater.inflate(R.layout.ok_jingdong_pinglun, parent, false));

        }
    }

final class LoadingHolder extends BaseHolder {

    public LoadingHolder(View view) {
        super(view);

        // This field shadows the base holder's itemView and is what setLoadingVisible toggles.
        itemView = view;
        loadingBar = (MaterialProgressBarx) view.findViewById(R.id.jrt_loading_icon);
        loadingText = (TextView) view.findViewById(R.id.jrt_jiazaitishi);

    }

    public View itemView;

    @Override
    public void bind(JSONObject object, int position) {
        itemView.setTag(position);
    }


}

    public final class ListHolder extends BaseHolder {

        public LinearLayout container;

        public ListHolder(View view) {
            super(view);
            this.container =(LinearLayout) view;
        }


        @Override
        public void bind(JSONObject object, int position) {
            this.container.setTag(position);
        }
    }



    // content holder
    final class CommentHolder extends BaseHolder {

        public CommentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.biaoti);

            this.infoText = (TextView) itemView.findViewById(R.id.xinxi);
            root = (LinearLayout) itemView.findViewById(R.id.root);

            avatar = (ImageView) itemView.findViewById(R.id.xq_pinglun_user_img);
            nickname = (TextView) itemView.findViewById(R.id.xq_pinglun_user_name);
            timeText = (TextView) itemView.findViewById(R.id.shijian);

            // The media grid is built in code and appended to the row's root layout below the
            // inflated views.
            photoList = new RecyclerView(context);


            photoList.setLayoutManager(new okGridLayoutManager(context,3));
            photoAdapter = new MediaAdapter(context, title,source,image);
            photoList.setAdapter(photoAdapter);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; adding to a LinearLayout
            // gives the grid the LinearLayout.LayoutParams that bind later casts to.
            root.addView(photoList, -1, -2);
        }

        View itemView;
        TextView titleText;
        TextView infoText;
        LinearLayout root;

        ImageView avatar;
        TextView nickname;
        TextView timeText;

        RecyclerView photoList;
        MediaAdapter photoAdapter;

        @Override
        public void bind(final JSONObject object, int position) {
            itemView.setTag(String.valueOf(position));
            titleText.setText(object.optString("content"));
            String size = object.optString("productSize");
            // optString yields "" for a missing key, so the size label is appended only when a
            // size is present.
            if (size.length() > 0) {
                size = " 型号:" + size;
            }
            infoText.setText("颜色:" + object.optString("productColor") + size);

            // Fresh lists on every bind keep a recycled holder from showing the previous review's
            // media.
            photoAdapter.videos = new ArrayList<>();
            photoAdapter.images = new ArrayList<>();

            String url = ImageUrlUtil.thumbnail300(object.optString("userImage"));
            // Seeds the tag so the toString call below never runs on null.
            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            if (url != avatar.getTag().toString()) {
                imageLoader.displayImage(url, avatar, errorImage);
            }
            // Records the URL last requested for this avatar view.
            avatar.setTag(url);

            nickname.setText(object.optString("nickname"));
            timeText.setText(StringUtil.left(object.optString("creationTime"), 10));

            try {
                final JSONArray videos = object.optJSONArray("videos");
                final JSONArray images = object.optJSONArray("images");

                // Videos are added before images because MediaAdapter treats its first
                // videos.size() positions as videos.
                for (int j = 0; j < videos.length(); j++) {
                    photoAdapter.videos.add(videos.getJSONObject(j));
                }

                for (int j = 0; j < images.length(); j++) {
                    photoAdapter.images.add(images.getJSONObject(j));
                }

                if (videos.length() + images.length() > 0) {
                    photoList.setVisibility(View.VISIBLE);
                    // Each cell is a third of the width left after subtracting 26dp from
                    // screenSize[0]; e.g. 1080 with 78 px removed gives 334.
                    final int itemSize = (screenSize[0] - DensityUtil.dp2px(26)) / 3;
                     // Rounds up to whole rows: 7 items give 7 / 3 = 2, 2 * 3 = 6 < 7, so 3 rows
                     // and a height of 3 * itemSize.
                     int row = (videos.length() + images.length()) / 3;
                    if (row * 3 < (videos.length() + images.length())) {
                        row++;
                    }
                    try {
                        ((LinearLayout.LayoutParams) photoList.getLayoutParams()).height = itemSize * row;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Run only after both lists are filled, so the grid sees the complete media
                    // set.
                    photoAdapter.notifyDataSetChanged();
                } else {
                    photoList.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                photoList.setVisibility(View.GONE);
            }

        }
    }
}
