package com.evlenia.bwe;

import android.content.Intent;
import android.view.View;

import com.lormemex.zsq.Jingdong.Jingdongpl;

final class CommentClickListener implements View.OnClickListener {
	final okxiangqingjd activity;

	CommentClickListener(okxiangqingjd activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, Jingdongpl.class);
		intent.putExtra("good_id", activity.goodId);
		String title = activity.goodTitle;
		intent.putExtra("biaotiw", title);
		// Reads the first banner item, so the banner must already hold at least one image when
		// this is tapped.
		String imgUrl = activity.bannerView.items.get(0).getValue("img");
		intent.putExtra("img", imgUrl);
		intent.putExtra("laiyuan", "xslspjd://xslspjd?spid=" + activity.goodId);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
