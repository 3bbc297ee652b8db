package com.evlenia.bwe;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.net.lei.xfb.ok每日半价可视;
import com.umeng.analytics.MobclickAgent;

/**
 * Shop tag "MRBJ" (Caotao.startShopActivity): the 每日半价 list. Nothing in the code picks a
 * round, so the page sends an empty one.
 */
public class Activitymrbj extends okActivity {

	String pageKey = "";
	ok每日半价可视 contentView;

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
		// For example, a counter of 2 gives the key "Activitymrbj2".
		pageKey = "Activitymrbj" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText("每日半价");
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An empty round, since nothing here picks one. The list is filled by the refresh() call
		// after it is attached.
		contentView = new ok每日半价可视(this, "", false);
		((LinearLayout) findViewById(R.id.root)).addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Activitymrbj");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Activitymrbj");
		MobclickAgent.onPause(this);
	}
}
