package com.evlenia.bwe;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * About page ("关于" row 4 of MainActivity, and Liulanqi for a ".../myData?" URL): shows the app
 * name and the installed version.
 */
public class Banben extends okActivity {

	String pageKey = "";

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
		// For example, a counter of 1 gives the key "Banben1".
		pageKey = "Banben" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.banben);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText("关于" + getString(R.string.app_name));
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.mingcheng)).setText(getString(R.string.app_name));
		// application fills versionName from the package info when the app starts.
		((TextView) findViewById(R.id.banbenhao)).setText("版本号：" + application.versionName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Banben");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Banben");
		MobclickAgent.onPause(this);
	}
}
