package com.evlenia.bwe;

import android.os.Bundle;
import android.view.View;

import com.lormemex.zsq.net.brand.BrandCategoryView;
import com.umeng.analytics.MobclickAgent;

/**
 * Shop tag "PP" (Caotao.startShopActivity): the 品牌特卖 brand-sale tabs of BrandCategoryView.
 */
public class Activitypinpai extends okActivity {

	String pageKey = "";
	BrandCategoryView contentView;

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
		// For example, a counter of 7 gives the key "Activitypinpai7".
		pageKey = "Activitypinpai" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		// BrandCategoryView brings its own title bar, with the back button hidden for its use as a
		// home tab; here the back button shows and closes the page.
		contentView = new BrandCategoryView(this);
		// The view is the whole page, so this page sets no shoucang layout and makes no
		// StatusBarHelper call.
		setContentView(contentView);
		// Looked up in contentView, because houtui belongs to BrandCategoryView's own bar.
		View back = contentView.findViewById(R.id.houtui);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Activitypinpai");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Activitypinpai");
		MobclickAgent.onPause(this);
	}
}
