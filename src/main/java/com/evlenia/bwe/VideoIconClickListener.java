/*
 * Attached to the video icon in the detail header; its click handler performs no action.
 */
package com.evlenia.bwe;

import android.view.View;

final class VideoIconClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	VideoIconClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
