/*
 * The bottom buy button delegates to the activity's buy flow, which checks login first.
 */
package com.evlenia.bwe;

import android.view.View;

final class LotteryClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	LotteryClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.buy();
	}
}
