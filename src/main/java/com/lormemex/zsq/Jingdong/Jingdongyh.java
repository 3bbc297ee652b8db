package com.lormemex.zsq.Jingdong;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenia.bwe.ActivityRegistry;
import com.evlenia.bwe.R;
import com.evlenia.bwe.StatusBarHelper;
import com.evlenia.bwe.okActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The JD coupon list (Caotao "JD", Okzhuau2): CategoryListView outside search mode, all
 * categories.
 */
public class Jingdongyh extends okActivity {

	String pageKey = "";
	CategoryListView contentView;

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
		pageKey = "Jingdongyh" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText("京东");
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentView = new CategoryListView(this, "");
		((LinearLayout) findViewById(R.id.root)).addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The first load starts as soon as the view is attached.
		contentView.refreshOnce();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Jingdongyh");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Jingdongyh");
		MobclickAgent.onPause(this);
	}
}
