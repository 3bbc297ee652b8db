/*
 * Lays out image thumbnails, each with a selection toggle and an optional reward label, backed by
 * the string maps in items. Each map's "xuanzhong" value ("0" or "1") holds its selection. Tapping
 * the check icon flips that value, updates the icon and calls SelectionListener so the owner can
 * react. Tapping the image opens the Tuwenliulan preview with every URL and selection flag, the
 * tapped position and the disabled flag. Thumbnails load through Universal Image Loader with
 * application.imageOptions, and the load is skipped when the view already holds the same URL.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Tuwenliulan;
import com.evlenia.bwe.application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可选择可预览的图片网格列表适配器
 */
public final class SelectableImageAdapter extends RecyclerView.Adapter {
    Context context;
    ImageLoader imageLoader;
    private LayoutInflater inflater;

    public List<Map<String, String>> items;
    SelectionListener listener;
    /**
     * This adapter only passes disabled to the preview activity, under "jinzhi".
     */
    public boolean disabled = false;

    public int selectedIndex = 0;

    public SelectableImageAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * A new item starts unselected. An empty reward string hides the reward label when the item is
     * bound.
     */
    public static Map<String, String> createItem(String url, String reward) {
        Map<String, String> item = new HashMap<>();
        item.put("img", url);
        item.put("xuanzhong", "0");
        item.put("yongjin", reward);
        return item;
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView photoView;
        ImageView checkView;
        TextView rewardView;

        public ImageViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Two parallel lists are built in item order, so index i of "img" matches index i of
     * "xuanzhong". context must be an Activity for the transition call below.
     */
    public final void openPreview(int position) {
        ArrayList<String> mImageUrlList = new ArrayList<>();
        ArrayList<String> mSelectList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            mImageUrlList.add(items.get(i).get("img"));
            mSelectList.add(items.get(i).get("xuanzhong"));
        }

        Intent intent = new Intent(context, Tuwenliulan.class);
        intent.putExtra("weizhi", position);
        intent.putStringArrayListExtra("img", mImageUrlList);
        intent.putStringArrayListExtra("xuanzhong", mSelectList);
        intent.putExtra("jinzhi", disabled);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder's fields are filled here, because ImageViewHolder's constructor only passes
        // the view to its superclass.
        View convertView = inflater.inflate(R.layout.lk_item_createshape, null);
        ImageViewHolder holder = new ImageViewHolder(convertView);
        holder.rootView = convertView;
        holder.photoView = (ImageView) convertView.findViewById(R.id.imageView2);
        holder.checkView = (ImageView) convertView.findViewById(R.id.checkBox);
        holder.rewardView = (TextView) convertView.findViewById(R.id.yongjin);
        return holder;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder item, final int position) {
        final ImageViewHolder holder = (ImageViewHolder) item;
        try {
            String url = items.get(position).get("img");
            // The photo's tag holds the URL last requested for it. Seeding "" on first use lets
            // the comparison call toString on it.
            if(holder.photoView.getTag() == null) {
                holder.photoView.setTag("");
            }
            if(!url.equals(holder.photoView.getTag().toString())) {
                // On a failed load the tag is reset to "", so the next bind retries the URL
                // instead of treating it as already shown.
                imageLoader.displayImage(url, holder.photoView, application.imageOptions, new com.c.a.b.f.LoadingListener() {
                    @Override
                    public final void onLoadingFailed(View view) {
                        view.setTag("");
                    }

                    @Override
                    public final void onLoadingComplete(String s1, View view, Bitmap b) {
                    }
                });
            }
            holder.photoView.setTag(url);


            // The listener keeps the position from bind time. It turns "0" into "1" and any other
            // value into "0", then notifies the listener.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    items.get(position).put("xuanzhong", items.get(position).get("xuanzhong").equals("0") ? "1" : "0");
                    if (items.get(position).get("xuanzhong").equals("0")) {
                        holder.checkView.setImageResource(R.drawable.lk_unselect_shapeimg);
                    } else {
                        holder.checkView.setImageResource(R.drawable.lk_select_shapeimg);
                    }
                    listener.onSelectionChanged();
                }
            });

            // The icon is set on every bind because a recycled holder still shows the previous
            // item's icon.
            if (items.get(position).get("xuanzhong").equals("0")) {
                holder.checkView.setImageResource(R.drawable.lk_unselect_shapeimg);
            } else {
                holder.checkView.setImageResource(R.drawable.lk_select_shapeimg);
            }

            // The label is hidden when the reward is empty or parses to zero or less. For example,
            // "0.00" hides it and "1.5" shows "预计奖励:1.5". A non-numeric reward throws and is
            // caught below, before the root click listener is set.
            if(items.get(position).get("yongjin").toString().length() <= 0 || (Double.parseDouble(items.get(position).get("yongjin")) <= 0)) {
                holder.rewardView.setVisibility(View.GONE);
            } else {
                holder.rewardView.setVisibility(View.VISIBLE);
                holder.rewardView.setText("预计奖励:" + items.get(position).get("yongjin").toString());
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    openPreview(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
