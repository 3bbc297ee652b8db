/*
 * Pager adapter over a fixed list of Okjingdongrongqi views, each page being the view itself.
 * destroyItem removes nothing, so pages stay in the container once added.
 */
package com.lormemex.jingdong.huadong;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {
	private List<Okjingdongrongqi> views;

	public ViewPagerAdapter(List<Okjingdongrongqi> views) {
		super();
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		// Identity check works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		ViewParent viewParent = view.getParent();
		// A View can have only one parent, so it is detached before being added to this container.
		if (viewParent != null) {
			((ViewGroup) viewParent).removeView(view);
		}
		container.addView(view);
		return view;
	}

}
