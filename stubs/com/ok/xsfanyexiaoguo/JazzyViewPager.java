package com.ok.xsfanyexiaoguo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * Stand-in for the "JazzyViewPager" library (not served by any registry), with its default plain
 * page transition: a ViewPager that remembers the page object of each position, so that an
 * adapter can find the page view of a position again (to remove it).
 */
public class JazzyViewPager extends ViewPager {
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(Object object, int position) {
		objects.put(position, object);
	}

	/** The child view (the page, or an OutlineContainer around it) of the object stored for position. */
	public View findViewFromObject(int position) {
		Object object = objects.get(position);
		PagerAdapter adapter = getAdapter();
		if (object == null || adapter == null) return null;
		for (int i = 0; i < getChildCount(); i++) {
			if (adapter.isViewFromObject(getChildAt(i), object)) return getChildAt(i);
		}
		return null;
	}
}
