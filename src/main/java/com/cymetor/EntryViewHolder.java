package com.cymetor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/** A row of the file lists, bound to one entry (its name, path …) and its position. */
public abstract class EntryViewHolder extends RecyclerView.ViewHolder {

	public EntryViewHolder(View itemView) {
		super(itemView);
	}

	public abstract void bind(Map<String, String> data, int position);
}
