/*
 * Connects the product banner to the detail activity: onPageChanged opens the full-screen image
 * viewer at the given position with every banner image URL, and onIndexChanged updates the n/total
 * counter.
 */
package com.evlenia.bwe;

import android.content.Intent;

import com.lormemex.zsq.keshi.ok新爱奇艺轮播;
import com.evrilix.EvriLix.MainActivity;

import java.util.ArrayList;

final class ProductBannerCallback implements ok新爱奇艺轮播.BannerCallback {
	final okxiangqingjd activity;

	ProductBannerCallback(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageChanged(int position) {
		okxiangqingjd ctx = activity;
		ArrayList<String> imageUrls = new ArrayList<String>();
		// URLs are collected on each call, so the viewer gets the banner's current items in their
		// order.
		for (int i = 0; i < ctx.bannerView.items.size(); i++) {
			imageUrls.add(ctx.bannerView.items.get(i).getValue("img"));
		}
		Intent intent = new Intent(ctx, MainActivity.class);
		intent.putExtra("weizhi", position);
		intent.putStringArrayListExtra("img", imageUrls);
		ctx.startActivity(intent);
		ctx.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public final void onIndexChanged(int position) {
		activity.updatePageIndicator(position);
	}
}
