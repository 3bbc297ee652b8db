/*
 * Backs an AdapterView with cards that each show an icon, a title and a content line, read from
 * the string maps in items. createItem stores the drawable id as decimal text under "img", plus
 * "biaoti" and "neirong". getView parses the id back and fills the three views, reusing a cached
 * holder for recycled cards.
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

public final class SudokuCardAdapter extends BaseAdapter {

    public boolean checkable = false;

    LayoutInflater inflater;
    public List<Map<String, String>> items;


    public SudokuCardAdapter(Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * For example, createItem(3, "Orders", "12") gives "img" = "3", "biaoti" = "Orders" and
     * "neirong" = "12".
     */
    public static Map<String, String> createItem(int resId, String text, String content) {
        Map<String, String> item = new HashMap<>();
        item.put("img", String.valueOf(resId));
        item.put("biaoti", text);
        item.put("neirong", content);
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
        // The layout is inflated and its views looked up only for a new card. Recycled cards reuse
        // the holder stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_mine_sudoku, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.view_home_sudoku_titleIv);
            holder.titleView = (TextView) convertView.findViewById(R.id.view_home_sudoku_titleTv);
            holder.contentView = (TextView) convertView.findViewById(R.id.neirong);
            // The content view is made visible once, when the card is first inflated. Binding
            // afterwards only sets its text.
            holder.contentView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing key or a non-numeric "img" throws and is only logged. The recycled card then
        // keeps the icon and text from its previous position.
        try {

            holder.iconView.setImageResource(Integer.parseInt(items.get(position).get("img")));
            holder.titleView.setText(items.get(position).get("biaoti"));
            holder.contentView.setText(items.get(position).get("neirong"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView contentView;
    }

}
