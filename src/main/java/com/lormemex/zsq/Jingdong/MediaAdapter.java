/*
 * Feeds the media grid inside each review row: positions below videos.size() are videos (type 0)
 * and the rest are images (type 1), both inflated from one layout. The owning CommentAdapter swaps
 * in new videos and images lists and then calls notifyDataSetChanged. Each holder loads a
 * thumbnail through ImageLoader and sets a click listener that starts a viewer activity: for a
 * video it passes title, source and image, and for an image it passes every image URL and the
 * tapped index.
 */
package com.lormemex.zsq.Jingdong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormemex.zsq.shipei.BaseHolder;
import com.selrorio.keshi.ScaleImageViews;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.evlenia.bwe.LoadingDialog;
import com.evlenia.bwe.R;
import com.evlenia.bwe.application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrilix.EvriLix.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    public List<JSONObject> videos;
    public List<JSONObject> images;
    Context context;
    ImageLoader imageLoader;
    public DisplayImageOptions placeholder;
    LoadingDialog helper;

    /**
     * These values are only forwarded as extras when a video is tapped.
     */
    String title,source="",image="";


    public MediaAdapter(Context context
            , String title
            , String source
            , String image
             ) {
        this.context = context;

        this.source = source;
        this.image = image;
        this.title = title;

        videos = new ArrayList<>();
        images = new ArrayList<>();
        placeholder = application.buildImageOptions(R.drawable.mmrr);
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        helper = new LoadingDialog(context);
    }


    @Override
    public int getItemCount() {
        // e.g. 2 videos and 4 images give 6 cells, with videos in cells 0 and 1.
        return images.size() + videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < videos.size()) {
            return 0;
        }
        else return 1;
    }

    // video holder
    final class VideoHolder extends BaseHolder {

        public VideoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Both holder types share one layout, so only the video holder turns the play icon on.
            playIcon = itemView.findViewById(R.id.view_detail_head_item_videoIv);
            image = (ScaleImageViews) itemView.findViewById(R.id.img);
            playIcon.setVisibility(View.VISIBLE);
        }

        View itemView;
        View playIcon;
        ScaleImageViews image;

        @Override
        public void bind(final JSONObject object, int position) {
            itemView.setTag(String.valueOf(position));

            // A video cell shows the image at mainUrl, loaded at the thumbnail300 size.
            final String url = object.optString("mainUrl");
            // Seeds the tag so the toString call below never runs on null.
            if (image.getTag() == null) {
                image.setTag("");
            }
            if (url != image.getTag().toString()) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail300(url), image, placeholder);
            }
            image.setTag(url);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getString throws when remark is missing; the catch below then logs it
                        // and no activity starts.
                        String szzz = object.getString("remark");
                        Intent intent = new Intent(context, com.brineto.okvitamiomg.MainActivity.class);
                        intent.putExtra("biaoti", title);
                        intent.putExtra("dizhi", szzz);
                        // Qualified because this holder's own image field, the view, shadows the
                        // adapter's image string.
                        intent.putExtra("img", MediaAdapter.this.image);
                        intent.putExtra("laiyuan", source);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // photo holder
    final class PhotoHolder extends BaseHolder {
        public PhotoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ScaleImageViews) itemView.findViewById(R.id.img);
        }

        View itemView;
        ScaleImageViews image;

        @Override
        public void bind(final JSONObject object, final int position) {
            itemView.setTag(String.valueOf(position));
            // Missing imgUrl gives "", which is still passed to the loader.
            String url = object.optString("imgUrl");
            if (image.getTag() == null) {
                image.setTag("");
            }
            if (url != image.getTag().toString()) {
                imageLoader.displayImage(ImageUrlUtil.thumbnail300(url), image, placeholder);
            }
            image.setTag(url);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is captured at bind time; with 2 videos a tap on position 4 gives p
                    // = 2, the third image.
                    final int p = position - videos.size();
                    final ArrayList<String> imgs = new ArrayList<>();
                    // optString keeps one entry per image even when imgUrl is missing, so p still
                    // indexes the right URL.
                    for (int i = 0; i < images.size(); i++) {
                        imgs.add(images.get(i).optString("imgUrl"));
                    }

                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("weizhi", p);
                    intent.putStringArrayListExtra("img", imgs);

                    // The cast below requires an Activity context; the fade pair replaces the
                    // default transition.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Videos come first, so image indices are shifted, e.g. with 2 videos position 3 reads
        // images.get(1).
        if (position < videos.size()) {
            ((BaseHolder) holder).bind(videos.get(position), position);
        } else {
            ((BaseHolder) holder).bind(images.get(position - videos.size()), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0, in practice 1, gets a PhotoHolder.
        switch (viewType) {
            case 0:
                return new VideoHolder(inflater.inflate(R.layout.ok_jingdong_pinglun_img, parent, false));
            default:
                return new PhotoHolder(inflater.inflate(R.layout.ok_jingdong_pinglun_img, parent, false));

        }
    }
}
