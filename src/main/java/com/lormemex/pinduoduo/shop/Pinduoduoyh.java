package com.lormemex.pinduoduo.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenia.bwe.ActivityRegistry;
import com.evlenia.bwe.R;
import com.evlenia.bwe.StatusBarHelper;
import com.evlenia.bwe.okActivity;
import com.lormemex.zsq.pinduoduo.ok拼多多类别;
import com.umeng.analytics.MobclickAgent;

/**
 * The PDD coupon list (Caotao "PDD", Okzhuau2): the PDD goods list outside search mode, all
 * categories.
 */
public class Pinduoduoyh extends okActivity {

	String pageKey = "";
	ok拼多多类别 contentView;

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void finish() {
		super.finish();
		// The page is unregistered in finish as well as in onDestroy, so it leaves the registry as
		// soon as it closes. Both calls use the same key.
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The counter suffix is part of the key, and the same key is removed on close.
		pageKey = "Pinduoduoyh" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText("拼多多");
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentView = new ok拼多多类别(this, "");
		((LinearLayout) findViewById(R.id.root)).addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.startLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the onPageEnd call in onPause so the analytics can pair the
		// two.
		MobclickAgent.onPageStart("Pinduoduoyh");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Pinduoduoyh");
		MobclickAgent.onPause(this);
	}
}
