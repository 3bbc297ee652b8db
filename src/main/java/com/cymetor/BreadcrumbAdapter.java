/*
 * Shows a horizontal path of folder entries, each a map with "name" and "url" keys, as clickable
 * rows. Tapping a row stores its position in selectedPosition and reports it to the listener. In
 * Wenjianxuanze, that listener trims the path back to the tapped entry. Callers change items
 * directly and then call refresh.
 */
package com.cymetor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenia.bwe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BreadcrumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Written on row clicks and by the owning activity; nothing in this adapter reads it.
	 */
	public int selectedPosition = 0;
	
	public List<Map<String, String>> items;
	OnCrumbClickListener listener;
	Context context;
	private LayoutInflater inflater;
	
	public BreadcrumbAdapter(Context context, OnCrumbClickListener listener){
		this.listener = listener;
		this.context = context;
		this.items = new ArrayList();
		inflater = LayoutInflater.from(context);
	}
	
	public interface OnCrumbClickListener{
		void onCrumbClick(int p1);
	}
	
	@Override
	public int getItemCount() {
		return this.items.size();
	}
	 
	@Override
	public final void onBindViewHolder( RecyclerView.ViewHolder p1, final int p2) {
	    ((EntryViewHolder)p1).bind(items.get(p2), p2);
		
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, final int viewType) {
		return new BreadcrumbViewHolder(inflater.inflate(R.layout.list_wenjianjia2, parent, false));
	}
	
	@Override
	public int getItemViewType(final int p1) {
		return 0;
	}
	
	public void refresh(){
		// Marks every current position as changed rather than reporting inserts or removals, so
		// bound rows are redrawn with the current map contents.
		notifyItemRangeChanged(0, getItemCount());
	}

	public final class BreadcrumbViewHolder extends EntryViewHolder {
		public View rowView;
		public TextView nameText;
		public ImageView iconView;
		
		public BreadcrumbViewHolder(View rowView){
			super(rowView);
			this.rowView = rowView;
			nameText = (TextView)rowView.findViewById(R.id.text);
			iconView = (ImageView)rowView.findViewById(R.id.img);
		}
		
		@Override
		public final void bind(Map<String, String> data, final int position){
			// The click listener captures the position from bind time. refresh rebinds the rows so
			// the captured positions stay in step with items.
			rowView.setTag(Integer.valueOf(position));
			nameText.setText(data.get("name"));
			rowView.setOnClickListener(new View.OnClickListener(){
				@Override
				public final void onClick(View p1) {
					selectedPosition = position;
					listener.onCrumbClick(position);
				}
			});
		}
	}

	
}
