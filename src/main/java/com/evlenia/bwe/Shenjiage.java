package com.evlenia.bwe;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.keshi.ProductListRefreshTask;
import com.selrorio.keshi.ok神价格;
import com.umeng.analytics.MobclickAgent;

/**
 * The 神价格 (rock-bottom price) page, opened from the Okzhuau2 menu: the ok神价格 goods grid, loaded
 * once when shown.
 */
public class Shenjiage extends okActivity {

	String pageKey = "";
	ok神价格 contentView;

	@Override
	public void onDestroy() {
		// Also unregistered on destroy, for a page that ends without finish().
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
		// For example, a counter of 6 gives the key "Shenjiage6".
		pageKey = "Shenjiage" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText("神价格");
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentView = new ok神价格(this);
		((LinearLayout) findViewById(R.id.root)).addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Posted rather than run directly, so the refresh runs on the main thread after onCreate
		// has returned and the view is attached.
		contentView.post(new ProductListRefreshTask(contentView));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Shenjiage");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Shenjiage");
		MobclickAgent.onPause(this);
	}
}
