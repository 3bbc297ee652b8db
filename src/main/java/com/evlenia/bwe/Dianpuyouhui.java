/*
 * Shows a ShopListView for a category passed in the intent, titled by the "biaoti" extra. It can
 * optionally seed the list with a JSON object from the "dpzj" extra before the first load. The
 * activity finishes at once if the title or category is missing. It registers under pageKey while
 * alive and reports page start and end to MobclickAgent in onResume and onPause.
 */
package com.evlenia.bwe;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.keshi.ShopListRefreshRunnable;
import com.selrorio.keshi.ShopListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class Dianpuyouhui extends okActivity {

	TextView titleView;    String pageKey = "";    ShopListView contentView;    LinearLayout container;
	String title;
	String category;
		JSONObject shopInfo = null;
	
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
		// The key has the same prefix as in Dianpuyouhui2, and onDestroy and finish both
		// unregister it.
		pageKey = "Fenleimingxi" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		this.setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { this.findViewById(R.id.chenjin) });
		
		try {
			this.title = this.getIntent().getExtras().getString("biaoti");
			this.category = this.getIntent().getExtras().getString("leibie");
			// The inner try means a malformed "dpzj" value leaves shopInfo null without closing
			// the page.
			try {
				String jsonStr = this.getIntent().getExtras().getString("dpzj");
				if (jsonStr != null) {
					this.shopInfo = new JSONObject(jsonStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only title and category are required, and the seed object is optional.
			if (this.title == null || this.category == null) {
				this.finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
			return;
		}
				this.titleView = (TextView) this.findViewById(R.id.biaoti);
		this.titleView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		this.titleView.setText(this.title);
		ImageView btnBack = (ImageView) this.findViewById(R.id.houtui);
		btnBack.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				Dianpuyouhui.this.finish();
			}
		});
		
		this.container = (LinearLayout) this.findViewById(R.id.root);
		this.contentView = new ShopListView(this, this.category);
		if (this.shopInfo != null) {
			// The seed item is added to the adapter's products before the first refresh is posted.
			this.contentView.adapter.products.add(this.shopInfo);
		}
		// -1 is MATCH_PARENT for both width and height.
		this.container.addView(this.contentView, -1, -1);
		
		// Start the first load only once
				ShopListView shopView = this.contentView;
		// The dirty flag ensures the initial refresh is posted once. Posting to swipeRefresh runs
		// it on the UI thread after the current work finishes.
		if (!shopView.dirty) {
			shopView.dirty = true;
			shopView.swipeRefresh.post(new ShopListRefreshRunnable(shopView));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause so the two calls
		// pair up.
		MobclickAgent.onPageStart("Feileimingxi");
		MobclickAgent.onResume(this);
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Feileimingxi");
		MobclickAgent.onPause(this);
	}
}
