/*
 * Opens the in-app browser activity on a URL made of a decrypted base address followed by the
 * current good's id, with the zulian extra set to 1.
 */
package com.evlenia.bwe;

import android.content.Intent;
import android.view.View;

import com.lormemex.zsq.net.ImageUrlUtil;

final class BrowseClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	BrowseClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String baseUrl = ImageUrlUtil.decryptUrl("An+FBxUcjJ7auHfwkY0AoGJUyoEgwfhiRjHQhcgp/jaqTQv4Ou/TNsMyDPW97lBz");
		Intent intent = new Intent(activity, Liulanqi.class);
		intent.putExtra("url", baseUrl + activity.goodId);
		intent.putExtra("zulian", 1);
		try {
			// Launch failures are caught and printed, so a failed start does not crash the detail
			// page.
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
