/*
 * Flips the activity's expanded flag, then inserts or removes the detail-image rows in the list to
 * match.
 */
package com.evlenia.bwe;

import android.view.View;

final class DetailToggleClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	DetailToggleClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.expanded = !activity.expanded;
		if (activity.expanded) {
			activity.expandDetail();
		} else {
			activity.collapseDetail();
		}
	}
}
