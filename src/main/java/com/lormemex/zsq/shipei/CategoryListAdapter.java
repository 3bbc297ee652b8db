/*
 * Supplies rows for a list view from a list of string maps, showing each map's "name" value and
 * giving the row at selectedPosition its own look. getView reuses inflated rows through a holder
 * kept in the view's tag, resets every styled property and then applies the selected styling, so
 * callers change selection by setting selectedPosition and redrawing the list.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.d.a.DensityUtil;
import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CategoryListAdapter extends BaseAdapter {
    /**
     * Row data; only the "name" key of each map is read. Callers fill this list directly.
     */
    public List<Map<String, String>> items;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row; a value outside the list highlights no row.
     */
    public int selectedPosition = 0;
    public boolean enabled = true;
    Context context;

    /**
     * Caches the looked-up views of an inflated row so a recycled row skips findViewById.
     */
    static final class CategoryViewHolder {
        View root;
        TextView badgeView;
        TextView titleView;
    }

    public CategoryListAdapter(Context ctx) {
        context = ctx;
        items = new ArrayList<Map<String, String>>();
        inflater = LayoutInflater.from(ctx);
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder vh;

        if (convertView == null) {
            vh = new CategoryViewHolder();

            convertView = inflater.inflate(R.layout.okleibie_list, null);
            vh.root = convertView.findViewById(R.id.beijing);
            vh.badgeView = (TextView) convertView.findViewById(R.id.xiaobiao);
            vh.titleView = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(vh);

        } else {
            vh = (CategoryViewHolder) convertView.getTag();
        }

        // Every property the selected branch changes is reset first, because a recycled row may
        // still carry the highlight it had at another position.
        try {
            vh.badgeView.setVisibility(View.GONE);
            vh.root.setBackgroundColor(Color.parseColor("#F3F3F3"));
            vh.titleView.setBackgroundColor(Color.TRANSPARENT);
            vh.titleView.setTextSize(14);
            vh.titleView.setTextColor(Color.parseColor("#333333"));
            vh.titleView.setText(items.get(position).get("name"));
            if (position == selectedPosition) {
                vh.titleView.setTextSize(16);
                vh.titleView.setTextColor(Color.WHITE);
                vh.root.setBackgroundColor(Color.WHITE);
                // Rounded background with a 15 dp radius converted to pixels, built with the same
                // color passed twice.
                vh.titleView.setBackgroundDrawable(DrawableFactory.createRadiusSelector(
                        DensityUtil.dp2px(15), Color.parseColor("#CC4488"), Color.parseColor("#CC4488")));
            }
        } catch (Exception e) {
            // A failure here, such as a position past the end of items, is only printed; the row
            // is still returned.
            e.printStackTrace();
        }

        return convertView;
    }
}
