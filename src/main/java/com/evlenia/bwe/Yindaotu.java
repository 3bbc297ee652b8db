/*
 * Shows eight full-screen guide images in a JazzyViewPager and stores the shouciyindao flag as 1
 * under peizhi. Tapping the last image stores the flag again, opens Zhuye and finishes this
 * screen. GuidePagerAdapter serves the prebuilt image views from pageViews and records each one
 * with the pager by position, so the pager can find and remove it again later.
 */
package com.evlenia.bwe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.lormemex.zsqdlb.util.PrefsUtil;

import java.util.ArrayList;

public class Yindaotu extends Activity 
{
	public JazzyViewPager pager;
	public int[] imageResIds = new int[] {R.drawable.yindaotu1, R.drawable.yindaotu2, R.drawable.yindaotu3, R.drawable.yindaotu4,
			R.drawable.yindaotu5, R.drawable.yindaotu6, R.drawable.yindaotu7, R.drawable.yindaotu8};
	ArrayList<View> pageViews = new ArrayList<View>();
	GuidePagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		{
			// Written as soon as the guide opens, so the flag is set even if the user leaves
			// before the last page.
			PrefsUtil.putInt("peizhi","shouciyindao",1);
			
			pageViews = new ArrayList<View>();
			pager = new JazzyViewPager(this);
			
			adapter = new GuidePagerAdapter();
			// Builds one FIT_XY ImageView per resource, in array order, so page positions run from
			// 0 to 7.
			for (int i = 0; i < imageResIds.length; i++) 
			{
				ImageView imageView = new ImageView(this);
				int resId = imageResIds[i];
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setImageResource(resId);
				pageViews.add(imageView);
			}
			// The adapter reads pageViews live, so it is attached only after the loop has filled
			// the list.
			pager.setAdapter(adapter);
			this.setContentView(pager,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			// Only the final page, index size-1, gets a click handler. Earlier pages are just
			// swiped past.
			pageViews.get(pageViews.size()-1).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					PrefsUtil.putInt("peizhi","shouciyindao",1);
					Intent intent = new Intent(Yindaotu.this, Zhuye.class);
					Yindaotu.this.startActivity(intent);
					Yindaotu.this.finish();
				}
			});
		}
	}
	final class GuidePagerAdapter extends PagerAdapter 
	{
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			View v = pageViews.get(position);
			container.addView(v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// Records the view against its position so destroyItem can look it up through
			// findViewFromObject.
			pager.setObjectForPosition(v, position);
			return v;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) 
		{
			container.removeView(pager.findViewFromObject(position));
		}
		@Override
		public int getCount() 
		{
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			// The pager may wrap each page in an OutlineContainer. In that case the page's own
			// view is the container's first child, and that child is what gets compared.
			if ((arg0 instanceof OutlineContainer)) 
			{
				return ((OutlineContainer) arg0).getChildAt(0) == arg1;
			} else 
			{
				return arg0 == arg1;
			}
		}
	}
}
