/*
 * Switches the product banner to its second page, index 1, when the image tab is tapped.
 */
package com.evlenia.bwe;

import android.view.View;

final class ImageTabClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	ImageTabClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.bannerView.setCurrentItem(1);
	}
}
