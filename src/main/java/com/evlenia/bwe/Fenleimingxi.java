/*
 * Shows a goods list for one category and subcategory passed in the launching intent, under a
 * tinted title and back button. onCreate registers the activity under a counter-based tag, reads
 * the extras, closes early when they are unusable, then builds a GoodsListView and starts its
 * refresh. Both finish and onDestroy unregister that same tag. onResume and onPause report page
 * start and end to the analytics agent.
 */
package com.evlenia.bwe;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.keshi.GoodsListView;
import com.umeng.analytics.MobclickAgent;

public class Fenleimingxi extends okActivity
{
    LinearLayout rootLayout;
    TextView titleView;
    GoodsListView contentView;
    String title, category, subCategory;
    /**
     * Registry key built in onCreate from the class name and the registry counter; finish and
     * onDestroy both pass it to unregister.
     */
    String tag = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(tag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityRegistry.getInstance().unregister(tag);
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        tag = "Fenleimingxi" + ActivityRegistry.getInstance().counter;
        ActivityRegistry.getInstance().register(tag, this);
		setContentView(R.layout.shoucang);
        StatusBarHelper.applyImmersive(this, new View[]{findViewById(R.id.chenjin)});
		try
		{
            // If getExtras() returns null the call throws here, and the catch below closes the
            // activity instead of letting it crash.
            title = getIntent().getExtras().getString("biaoti");
            subCategory = getIntent().getExtras().getString("xleibie");
			category = getIntent().getExtras().getString("leobie");
			// A missing title or subcategory ends the screen; category may still be null and is
			// handed to the list as it is.
			if (title == null || subCategory == null || title == category)
			{
				// The return is needed because finish does not stop onCreate; without it the view
				// setup below would still run.
				finish();
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finish();
			return;
		}
		titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		titleView.setText(title);
		ImageView iv = (ImageView) findViewById(R.id.houtui);
        iv.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		iv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View p1)
			{
				finish();
			}
		});
		rootLayout = (LinearLayout) findViewById(R.id.root);
        contentView = new GoodsListView(this, category, subCategory);
        // -1 is MATCH_PARENT for both width and height.
        rootLayout.addView(contentView, -1, -1);
        // Loading begins at once, unlike the cart screen's second and third tabs, which load only
        // when first selected.
        contentView.startRefresh();
 	}
    @Override
    public void onResume() {
        super.onResume();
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
