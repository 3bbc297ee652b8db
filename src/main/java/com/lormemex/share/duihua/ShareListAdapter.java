/*
 * Backs a list of share targets held in the public items list. Each row shows a DialogContent's
 * icon and its extra text. Tapping a row passes that entry's title and message to the
 * OnTargetPickedListener.
 */
package com.lormemex.share.duihua;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享列表数据适配器
 */
public final class ShareListAdapter extends BaseAdapter {

    public List<DialogContent> items;
    private LayoutInflater inflater;
    Context context;
    OnTargetPickedListener listener;

    public ShareListAdapter(Context context, OnTargetPickedListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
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
        return 0;
    }

    @Override
    public final View getView(int position, View view, final ViewGroup parent) {
        // Each call inflates a new row, using parent only for its layout params without attaching
        // to it.
        View root = inflater.inflate(R.layout.okfengxiangfakai_list, parent, false);
        // The position is stored as the row's tag, and the click handler reads it back to find the
        // entry.
        root.setTag(position);

        final ViewHolder holder = new ViewHolder();
        holder.root = root;
        holder.icon = (ImageView) root.findViewById(R.id.img);
        holder.title = (TextView) root.findViewById(R.id.biaoti);

        final DialogContent item = items.get(position);

        holder.icon.setImageDrawable(item.icon);
        // The row shows the entry's extra field, while the listener receives its title and
        // message.
        holder.title.setText(item.extra);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // Items are read at click time, so if the list has shrunk since the row was
                    // bound, the index throws and the error is only logged.
                    int position = (int) view.getTag();
                    listener.onTargetPicked(items.get(position).title, items.get(position).message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return root;
    }

    final static class ViewHolder {
        View root;
        TextView title;
        ImageView icon;
    }
}
