/*
 * Toggles whether the current good is saved as a share record: an existing record is deleted,
 * otherwise the good's JSON is stored, and the favourite view's selected state follows.
 */
package com.evlenia.bwe;

import android.view.View;

import com.lormemex.zsq.database.BrowseRecordDatabase;

import org.json.JSONException;

final class FavClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	FavClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (BrowseRecordDatabase.getInstance(activity).hasShareRecord(activity.goodId)) {
			BrowseRecordDatabase.getInstance(activity).deleteShareRecord(activity.goodId);
			activity.favTv.setSelected(false);
		} else {
			try {
				// Copies the top-level price_last_coupon (empty string when absent) into xianjias
				// so the saved JSON carries it.
				activity.goodJson.put("xianjias", activity.goodJson.optString("price_last_coupon"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BrowseRecordDatabase.getInstance(activity).saveShareRecord(activity.goodId, activity.goodJson.toString());
			activity.favTv.setSelected(true);
		}
	}
}
