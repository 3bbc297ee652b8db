/*
 * Shows a BrandListView built from a title, logo URL and intro text passed as intent extras, and
 * finishes immediately if any of the three is missing. The activity registers under pageKey until
 * finish or destroy. It posts one initial refresh of the list and reports page start and end to
 * MobclickAgent.
 */
package com.evlenia.bwe;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.keshi.BrandListRefreshRunnable;
import com.selrorio.keshi.BrandListView;
import com.umeng.analytics.MobclickAgent;

public class Dianpuyouhui2 extends okActivity {

	TextView titleView;    String pageKey = "";    BrandListView contentView;    LinearLayout container;
	String title;
	String logoUrl;
	String introText;
	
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
		// The registry key uses the "Fenleimingxi" prefix, the same as in Dianpuyouhui.
		pageKey = "Fenleimingxi" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		this.setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { this.findViewById(R.id.chenjin) });
		
		try {
			this.title = this.getIntent().getExtras().getString("biaoti");
			this.logoUrl = this.getIntent().getExtras().getString("logo");
			this.introText = this.getIntent().getExtras().getString("jianjie");
			// All three extras are required, and a missing extras bundle is caught below with the
			// same result.
			if (this.title == null || this.logoUrl == null || this.introText == null) {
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
				Dianpuyouhui2.this.finish();
			}
		});
		
		this.container = (LinearLayout) this.findViewById(R.id.root);
		// The view receives logo, title and intro in that order, and the title is also shown in
		// the header.
		this.contentView = new BrandListView(this, this.logoUrl, this.title, this.introText);
		this.container.addView(this.contentView, -1, -1);
		
		// Start the first load only once
				BrandListView brandView = this.contentView;
		// The dirty guard posts the first refresh only once, queued on the UI thread through
		// swipeRefresh.
		if (!brandView.dirty) {
			brandView.dirty = true;
			brandView.swipeRefresh.post(new BrandListRefreshRunnable(brandView));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause.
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
