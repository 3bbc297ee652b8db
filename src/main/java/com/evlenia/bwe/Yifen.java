/*
 * Screen titled "一分购" that hosts a CategoryBar filling the root layout and starts its load once in
 * onCreate. The bar reports back through backListener, which puts the given title into the header.
 * The page registers in ActivityRegistry and unregisters on finish or destroy, and it reports
 * itself to analytics between resume and pause.
 */
package com.evlenia.bwe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.keshi.CategoryBar;
import com.lormemex.zsq.shipei.ProductListAdapter4;
import com.umeng.analytics.MobclickAgent;

public class Yifen extends okActivity
{
	
    public void onDestroy()
    {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(pageKey);
    }
    
    public void finish()
    {
        super.finish();
        ActivityRegistry.getInstance().unregister(pageKey);
    }
    
	LinearLayout rootLayout;
	TextView titleView;
	String pageKey = "";
	
    CategoryBar yifenView;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The key prefix is "Ziwo", not this class name. finish and onDestroy unregister with the
		// same stored string.
		pageKey = "Ziwo"+ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey,this);
		setContentView(R.layout.shoucang);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		titleView = (TextView) findViewById(R.id.biaoti);
		titleView.setText("一分购");
		ImageView returnImg = (ImageView) findViewById(R.id.houtui);
		returnImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        rootLayout = (LinearLayout)findViewById(R.id.root);
        yifenView = new CategoryBar(this);
        // backListener is a field initialiser, so it is already set before onCreate runs. The bar
        // gets it before startLoad, so title updates from loading can reach the header.
        yifenView.setOn一份购返回(backListener);
        rootLayout.addView(yifenView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // 只在首次调用时开始加载
        yifenView.startLoad();
	}

	ProductListAdapter4.ItemActionListener backListener = new ProductListAdapter4.ItemActionListener()
	{
		@Override
		public void onItemAction(String title, String iid)
		{
			titleView.setText(title);
		}
	};
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The analytics page name here must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("Feileimingxi");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("Feileimingxi");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{                                         
		super.onActivityResult(requestCode, resultCode, data);
	}
}
