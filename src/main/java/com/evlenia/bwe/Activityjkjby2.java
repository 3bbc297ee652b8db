package com.evlenia.bwe;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.keshi.NineGoodsListView;
import com.umeng.analytics.MobclickAgent;

/**
 * A 9.9 free-shipping category page: the goods of category "leibing" under the title "biaoti", as
 * sent by GoodsListAdapter and ProductAdapter2.
 */
public class Activityjkjby2 extends okActivity {

	String pageKey = "";
	NineGoodsListView contentView;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered here as well as in finish(), so a page the system destroys without finish()
		// also leaves the registry.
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
		// The key is the class name followed by the registry's counter, for example
		// "Activityjkjby2" + 3 gives "Activityjkjby23".
		pageKey = "Activityjkjby2" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText(getIntent().getStringExtra("biaoti"));
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getStringExtra returns null when the sender left out "leibing" or "biaoti".
		contentView = new NineGoodsListView(this, getIntent().getStringExtra("leibing"), true);
		((LinearLayout) findViewById(R.id.root)).addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.loadTabs();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Activityjkjby2");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Activityjkjby2");
		MobclickAgent.onPause(this);
	}
}
