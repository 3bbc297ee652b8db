/*
 * Backs an AdapterView with icon-and-title rows read from the string maps in items, and shows a
 * divider view in every row except the first. createItem stores the drawable id as decimal text
 * under "img", the title under "biaoti" and an empty "canshu" entry. getView parses "img" back
 * into an id.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageTextListAdapter extends BaseAdapter {

    public boolean checkable = false;

    LayoutInflater inflater;
    public List<Map<String, String>> items;


    public ImageTextListAdapter(Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * For example, createItem(5, "Settings") gives "img" = "5", "biaoti" = "Settings" and "canshu"
     * = "".
     */
    public static Map<String, String> createItem(int resId, String text) {
        Map<String, String> item = new HashMap<>();
        item.put("img", String.valueOf(resId));
        item.put("biaoti", text);
        item.put("canshu", "");
        return item;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its three views looked up only for a new row. Recycled rows
        // reuse the holder stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ok_liebiao_80125_bj, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img);
            holder.titleView = (TextView) convertView.findViewById(R.id.biaoti);
            holder.dividerView = convertView.findViewById(R.id.jiange);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing key or a non-numeric "img" throws and is only logged. The recycled row then
        // keeps its previous icon, title and divider state.
        try {

            holder.iconView.setImageResource(Integer.parseInt(items.get(position).get("img")));
            holder.titleView.setText(items.get(position).get("biaoti"));
            // Visibility is set in both branches because a recycled row keeps the divider state of
            // the position it last showed. Only position 0 hides it.
            if(position == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView iconView;
        TextView titleView;
        View dividerView;
    }

}
