/*
 * Tapping the coupon banner runs the activity's buy flow, same as the bottom button.
 */
package com.evlenia.bwe;

import android.view.View;

final class CouponClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	CouponClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.buy();
	}
}
