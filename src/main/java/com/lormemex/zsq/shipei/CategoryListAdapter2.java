/*
 * Backs an AdapterView with rows that each show a drawable icon and a title, read from the string
 * maps in the public items list. Callers build entries with createItem, which stores the resource
 * id as decimal text under "img" and the title under "biaoti". getView parses that text back into
 * an id when it binds a row.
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

public final class CategoryListAdapter2 extends BaseAdapter {

    LayoutInflater inflater;
    public List<Map<String, String>> items;

    public CategoryListAdapter2(Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The id is stored as text because items holds only String values. For example, resId 17
     * becomes "17", and getView parses it back to 17.
     */
    public static Map<String, String> createItem(int resId, String text) {
        Map<String, String> item = new HashMap<>();
        item.put("img", String.valueOf(resId));
        item.put("biaoti", text);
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
        // The row is inflated and its child views looked up only when no recycled view is passed
        // in. Later calls read the cached holder back from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.leibie_list, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img);
            holder.titleView = (TextView) convertView.findViewById(R.id.biaoti);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing key or a non-numeric "img" value throws here and is only logged. The recycled
        // row then keeps the content from its previous position.
        try {

            holder.iconView.setImageResource(Integer.parseInt(items.get(position).get("img")));
            holder.titleView.setText(items.get(position).get("biaoti"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView iconView;
        TextView titleView;
    }

}
