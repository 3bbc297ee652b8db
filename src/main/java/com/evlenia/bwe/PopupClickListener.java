/*
 * Opens the service dialog on tap; nothing happens while the activity's popupView is null.
 */
package com.evlenia.bwe;

import android.view.View;

final class PopupClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	PopupClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.popupView != null) {
			activity.popupView.showDialog();
		}
	}
}
