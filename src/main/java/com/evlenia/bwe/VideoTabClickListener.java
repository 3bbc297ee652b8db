/*
 * Switches the product banner to its first page, index 0, when the video tab is tapped.
 */
package com.evlenia.bwe;

import android.view.View;

final class VideoTabClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	VideoTabClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.bannerView.setCurrentItem(0);
	}
}
