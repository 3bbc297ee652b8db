/*
 * Turns OptionDialog's list of maps into list rows, rendering each row's "biaoti" value as HTML in
 * a TextView. Rows are reused through convertView, with a ViewHolder kept in each row's tag. The
 * item id is simply the position.
 */
package com.lormemex.share.duihua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlenia.bwe.R;
import com.lormemex.zsq.shipei.DrawableFactory;

import java.util.List;
import java.util.Map;

public final class OptionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;
    ApplicationInfo appInfo;

    public OptionListAdapter(Context context, List<Map<String, Object>> itemList) {
        this.context = context;
        this.items = itemList;
        this.appInfo = context.getApplicationInfo();
        this.inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final class ViewHolder {
        public TextView titleView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag, while a recycled row reads the
        // holder back. Every convertView reaching this method must therefore carry a ViewHolder
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ok_ios_tanchucandanxml_d_anniu, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.btn_take_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The map value is cast to String, so a non-String value under "biaoti" would throw a
        // ClassCastException.
        holder.titleView.setText(Html.fromHtml((String) items.get(position).get("biaoti")));
        items.get(position).get("beijing");
        getCount();
        // The white/#E8E8E8 selector is rebuilt on every bind, including recycled rows.
        convertView.setBackgroundDrawable(
                DrawableFactory.createRadiusSelector(0.0f, Color.parseColor("#ffffff"), Color.parseColor("#E8E8E8")));
        return convertView;
    }
}
