/*
 * Backs a list view of folder rows from the public items list, where each row shows the "name"
 * value of one map. getView inflates a row only when there is no view to recycle, and it keeps the
 * label in a holder stored as the view's tag.
 */
package com.cymetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FolderListAdapter extends BaseAdapter {
	Context context;
    public int selectedPosition = 0;
	private LayoutInflater inflater;
	/**
	 * Starts empty, and callers add maps to it directly. Each map is read only through its "name"
	 * key.
	 */
	public List<Map<String,String>> items;

	static final class FolderViewHolder {
		TextView label;
	}

	public FolderListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<Map<String,String>>();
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
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		FolderViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// label is looked up once. Later passes take the holder back from the tag.
		if (convertView == null) {
			viewHolder = new FolderViewHolder();
			convertView = inflater.inflate(
					R.layout.list_wenjianjia, null);
			viewHolder.label = (TextView) convertView
                    .findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FolderViewHolder) convertView.getTag();
		}
		
		// If position is past the end or the map is null, the exception is printed and a recycled
		// row keeps whatever label it showed last.
		try {
            viewHolder.label.setText(items.get(position).get("name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
