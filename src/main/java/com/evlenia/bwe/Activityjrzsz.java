package com.evlenia.bwe;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.net.lei.xfb.ok疯抢榜可视;
import com.umeng.analytics.MobclickAgent;

/**
 * Shop tag "JRZSZ" (Caotao.startShopActivity): the same activity goods list in promo mode, whose
 * category "-1" gets the "zsz_taojintou" header image.
 */
public class Activityjrzsz extends okActivity {

	String pageKey = "";
	ok疯抢榜可视 contentView;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also unregistered on destroy, for a page that ends without finish().
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, a counter of 5 gives the key "Activityjrzsz5".
		pageKey = "Activityjrzsz" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText("今日折上折");
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Category "-1" with true is the promo mode that shows the "zsz_taojintou" header.
		// Activityssfqb passes the same "-1" with false.
		contentView = new ok疯抢榜可视(this, "-1", true);
		((LinearLayout) findViewById(R.id.root)).addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The list loads only on this call, after it sits in root.
		contentView.lazyLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Activityjrzsz");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Activityjrzsz");
		MobclickAgent.onPause(this);
	}
}
