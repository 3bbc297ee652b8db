package com.evlenia.bwe;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.keshi.NewHomeTabView;
import com.umeng.analytics.MobclickAgent;

/**
 * Shop tag "JKJBY" (Caotao.startShopActivity): the 九块九包邮 tabs that the home screen also shows;
 * NewHomeTabView loads itself.
 */
public class Activityjkjby extends okActivity {

	String pageKey = "";
	NewHomeTabView contentView;

	@Override
	public void onDestroy() {
		super.onDestroy();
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
		pageKey = "Activityjkjby" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText("九块九包邮");
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentView = new NewHomeTabView(this);
		((LinearLayout) findViewById(R.id.root)).addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Activityjkjby");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Activityjkjby");
		MobclickAgent.onPause(this);
	}
}
