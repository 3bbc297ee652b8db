/*
 * Fills the question section once the question loader delivers its seven strings: the section
 * becomes visible, the first string becomes the title, and two optional rows each take an image
 * URL, a text and a subtitle.
 */
package com.evlenia.bwe;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormemex.zsq.Jingdong.QuestionLoader;

final class QuestionLoadListener implements QuestionLoader.QuestionCallback {
	final okxiangqingjd activity;

	QuestionLoadListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onQuestionLoaded(String avatarUrl, String nickname, String userate, String raters, String isSelf,
			String shopUrl, String shopName) {
		activity.wenLayout.setVisibility(View.VISIBLE);
		// Parameters are used by position rather than by their names: the first is the title, the
		// next three fill row one and the last three fill row two.
		activity.wenTitleTv.setText(avatarUrl);
		// A row appears only when all three of its strings are non-empty; each string must be
		// non-null for these length checks.
		if (nickname.length() > 0 && userate.length() > 0 && raters.length() > 0) {
			activity.wenItem1Bg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(nickname, activity.wenImg1, activity.defaultOptions);
			activity.wenText1Tv.setText(userate);
			activity.wenSub1Tv.setText(raters);
		}
		if (isSelf.length() > 0 && shopUrl.length() > 0 && shopName.length() > 0) {
			activity.wenItem2Bg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(isSelf, activity.wenImg2, activity.defaultOptions);
			activity.wenText2Tv.setText(shopUrl);
			activity.wenSub2Tv.setText(shopName);
		}
	}
}
