/*
 * Handles the share button: a logged-out user is sent to login with request code 601; a logged-in
 * user with a buy URL opens the share generator with the item JSON, and without one the detail
 * request is sent again so showDetail can set buyUrl.
 */
package com.evlenia.bwe;

import android.content.Intent;
import android.view.View;

import com.lormemex.zsq.net.request.GoodDetailRequest;
import com.lormemex.zsq.net.request.UserSession;

import org.json.JSONObject;

final class ShareClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	ShareClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		okxiangqingjd ctx = activity;
		if (UserSession.isLoggedIn()) {
			if (ctx.buyUrl.length() > 0) {
				Intent intent = new Intent(ctx, Shengcheng.class);
				JSONObject item = GoodDetailRequest.toItemJson(ctx.goodJson, ctx.buyUrl);
				intent.putExtra("json", item.toString());
				ctx.startActivity(intent);
			} else {
				ctx.netRequest.requestDetail(ctx.goodId, ctx.couponUrl);
			}
		} else {
			ctx.startActivityForResult(new Intent(ctx, Denglu.class), 601);
		}
	}
}
