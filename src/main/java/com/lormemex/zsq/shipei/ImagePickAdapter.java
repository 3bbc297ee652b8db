/*
 * Backs an AdapterView of selectable images, each held as a string map. In each map, "img" is the
 * image address, "xuanzhong" is "1" or "0" for the selection state, and "yongjin" is a reward
 * amount. getView loads each thumbnail with Universal Image Loader, toggles the map's selection
 * entry when the check box is tapped, and shows the reward only when it parses above zero. Tapping
 * a cell calls openPreview. That method builds parallel lists of paths and flags, optionally led
 * by localPath, and starts the Tuwenliulan activity at the tapped image.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.c.a.b.f.LoadingListener;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Tuwenliulan;
import com.evlenia.bwe.application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 适配器
 */
public final class ImagePickAdapter extends BaseAdapter {

    public boolean disableEdit = false;
    /**
     * Sent as the "1"/"0" flag for the leading local image, but only when localPath is non-empty.
     */
    public boolean hasLocalFirst = false; // 本地图片的选中状态
    /**
     * An empty string means there is no local image, so openPreview adds no leading slot.
     */
    public String localPath = ""; // 第一个图片的本地地址

    Context context;
    /**
     * 图片列表
     */
    public List<Map<String, String>> items;

    /**
     * 预览图片地址列表
     */
    public ArrayList<String> previewPaths;

    /**
     * 选择监听器
     */
    public interface SelectListener {
    }

    SelectListener listener;

    private LayoutInflater inflater; ImageLoader imageLoader;

    public DisplayImageOptions displayOptions;

    /**
     * 构造方法
     *
     * @param context
     * @param listener
     */
    public ImagePickAdapter(Context context, SelectListener listener) {

        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();

        this.displayOptions  = application.imageOptions;
    }

    /**
     * 获取图片个数
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public final class ItemViewHolder {
        public ImageView thumb;

        ImageView checkBox;
        TextView priceText;
    }

    /**
     * 创建图片项（已选中）
     */
    public static Map<String, String> createSelectedItem(String imgurl) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("img", imgurl);
        map.put("xuanzhong", "1");
        map.put("yongjin", "");
        return map;
    }

    /**
     * 创建图片项（未选中）  地址，佣金
     */
    public static Map<String, String> createItem(String imgurl, String yongjin) {
        // yongjin must be empty or numeric. Otherwise parseDouble in getView throws, and the rest
        // of that row's binding is skipped.
        Map<String, String> map = new HashMap<String, String>();
        map.put("img", imgurl);
        map.put("xuanzhong", "0");
        map.put("yongjin", yongjin);
        return map;
    }

    /**
     * 显示图片
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemViewHolder tag;

        // Child views are looked up only for new rows. Recycled rows reuse the ItemViewHolder
        // stored in the view's tag.
        if (convertView == null) {

            tag = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.lk_item_createshape2, null);

            tag.thumb = (ImageView) convertView.findViewById(R.id.imageView2);
            tag.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
            tag.priceText = (TextView) convertView.findViewById(R.id.yongjin);

            convertView.setTag(tag);
        } else {
            tag = (ItemViewHolder) convertView.getTag();
        }

        // Any failure below, such as a missing key, is logged, and the partly bound row is still
        // returned.
        try {
            String fileId = items.get(position).get("img");

            // The thumb's tag holds the last requested address. If the address is the same,
            // displayImage is skipped.
            if (tag.thumb.getTag() == null) {
                tag.thumb.setTag("");
            }
            if (!fileId.equals(tag.thumb.getTag().toString())) {
                imageLoader.displayImage(fileId, tag.thumb, application.imageOptions, new LoadingListener() {
                    @Override
                    public void onLoadingFailed(View view) {
                        // 清除标记，以便下次重新加载
                        view.setTag("");
                    }


                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }


                });

            }
            // The tag is set before loading finishes, so only the failure callback can reset it
            // for a retry.
            tag.thumb.setTag(fileId);

            // Uses the position captured at bind time to flip the flag between "0" and "1". It
            // updates the icon directly, without notifying the adapter.
            tag.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ImageView btn = (ImageView) v;

                        items.get(position).put("xuanzhong", items.get(position).get("xuanzhong").equals("0") ? "1" : "0");


                        if (items.get(position).get("xuanzhong").equals("0")) {
                            btn.setImageResource ( R.drawable.lk_unselect_shapeimg);
                        } else {
                            btn.setImageResource (R.drawable.lk_select_shapeimg);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            });

            // Redraws the icon from the stored flag so a recycled row does not keep the previous
            // row's state.
            if (items.get(position).get("xuanzhong").equals("0")) {
                tag.checkBox.setImageResource (R.drawable.lk_unselect_shapeimg);
            } else {
                tag.checkBox.setImageResource ( R.drawable.lk_select_shapeimg);

            }

            // The empty check runs first, so an empty value never reaches parseDouble. For
            // example, "0" hides the text, while "2.5" shows it.
            if (items.get(position).get("yongjin").toString().length() <= 0 || Double.parseDouble(items.get(position).get("yongjin")) <= 0) {

                tag.priceText.setVisibility(View.GONE);

            } else {
                tag.priceText.setVisibility(View.VISIBLE);

                tag.priceText.setText("预计奖励:" + items.get(position).get("yongjin").toString());
            }


            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPreview(items.get(position).get("img"));
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * 打开窗口
     */
    public final void openPreview(String img) {

        // The list is replaced on every call, so it reflects only the latest preview.
        previewPaths = new ArrayList<>();
        ArrayList<String> xuanzhong = new ArrayList<>();
        if (localPath.length() > 0) {
            previewPaths.add("file://" + localPath);
            xuanzhong.add(hasLocalFirst ? "1" : "0");
        }
        img.equals(localPath);
        // With a local image at slot 0, item i is at i + 1; otherwise item i is at i.
        int position = 0;
        for (int i = 0; i < items.size(); i++) {

            previewPaths.add(items.get(i).get("img"));
            xuanzhong.add(items.get(i).get("xuanzhong"));

            // If img appears more than once, the last match wins. If nothing matches, position
            // stays 0.
            if (img.equals(items.get(i).get("img"))) {
                // For example, tapping the third item (i = 2) gives position 3 with a local
                // image, and 2 without one.
                position = localPath.length() > 0 ? i + 1 : i;
            }
        }
        // Keeps position within the bounds of the preview list.
        if (position >= previewPaths.size()) {
            position = previewPaths.size() - 1;
        }
        // With an empty list, the step above yields -1, which this resets to 0.
        if (position < 0) {
            position = 0;
        }

        // startActivity runs before the Activity cast below, so a non-Activity context starts the
        // preview and then throws ClassCastException.
        Intent intent = new Intent(this.context, Tuwenliulan.class);
        intent.putExtra("weizhi", position);
        intent.putStringArrayListExtra("img", previewPaths);
        intent.putStringArrayListExtra("xuanzhong", xuanzhong);
        intent.putExtra("jinzhi", disableEdit);
        this.context.startActivity(intent);

        // 平滑效果
        ((Activity) this.context).overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
