package com.lormemex.zsq.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.tab.listener.OnTabSelectedListener;

/**
 * Stand-in for the sliding tab strip of the "FlycoTabLayout" library (not served by any registry):
 * a scrollable row of title tabs (its first child, a LinearLayout) bound to a ViewPager, with an
 * indicator line under or over the current tab. Tapping a tab turns the pager to it; each page
 * change restyles the tabs and tells the listener.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private final LinearLayout tabs;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private OnTabSelectedListener listener;
	private int current, scrollPosition;
	private float scrollOffset;
	private boolean tabSpaceEqual;
	private int indicatorColor = Color.WHITE, indicatorGravity = Gravity.BOTTOM;
	private float indicatorWidth = -1, tabPadding = 20, textSize = 14, textSelectSize;
	private int textSelectColor = Color.WHITE, textUnselectColor = Color.LTGRAY;
	private Typeface typeface;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Unlike FlycoTabLayout, which throws IllegalStateException when the pager or its adapter is
	 * null, or the titles are empty or not one per page, this stub checks nothing.
	 */
	public void setViewPager(ViewPager viewPager, String[] titles) {
		pager = viewPager;
		tabs.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabs.addView(tab);
		}
		// Each call adds another listener here, while FlycoTabLayout removes its own before adding
		// it, so a second call makes every page change run twice.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				scrollPosition = position;
				scrollOffset = offset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				current = position;
				updateTabs();
				View tab = tabs.getChildAt(position);
				if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				if (listener != null) listener.onTabSelected(position);
			}
		});
		current = scrollPosition = viewPager.getCurrentItem();
		updateTabs();
	}

	public int getCurrentTab() {
		return current;
	}

	public void setCurrentTab(int tab) {
		pager.setCurrentItem(tab);
	}

	public void setOnTabSelectListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public void setTabSpaceEqual(boolean equal) {
		tabSpaceEqual = equal;
		updateTabs();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	/** Gravity.TOP or Gravity.BOTTOM. */
	public void setIndicatorGravity(int gravity) {
		indicatorGravity = gravity;
		invalidate();
	}

	/** In dp; a negative width makes the indicator as wide as its tab. */
	public void setIndicatorWidth(float dp) {
		indicatorWidth = dp;
		invalidate();
	}

	public void setTextSelectColor(int color) {
		textSelectColor = color;
		updateTabs();
	}

	public void setTextUnselectColor(int color) {
		textUnselectColor = color;
		updateTabs();
	}

	/** Left and right padding of each tab, in dp. */
	public void setTabPadding(float dp) {
		tabPadding = dp;
		updateTabs();
	}

	/** In sp. */
	public void setTextsize(float sp) {
		textSize = sp;
		updateTabs();
	}

	/** Text size of the selected tab, in sp. */
	public void setTextSelectsize(float sp) {
		textSelectSize = sp;
		updateTabs();
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		updateTabs();
	}

	private float dp(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void updateTabs() {
		int padding = (int) dp(tabPadding);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			boolean selected = i == current;
			tab.setPadding(padding, 0, padding, 0);
			tab.setLayoutParams(tabSpaceEqual ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			tab.setTextColor(selected ? textSelectColor : textUnselectColor);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected && textSelectSize > 0 ? textSelectSize : textSize);
			if (typeface != null) tab.setTypeface(typeface);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabs.getChildAt(scrollPosition);
		if (tab == null) return;
		float left = tab.getLeft(), right = tab.getRight();
		View next = tabs.getChildAt(scrollPosition + 1);
		if (next != null && scrollOffset > 0) {
			left += (next.getLeft() - left) * scrollOffset;
			right += (next.getRight() - right) * scrollOffset;
		}
		if (indicatorWidth >= 0) {
			float center = (left + right) / 2, half = dp(indicatorWidth) / 2;
			left = center - half;
			right = center + half;
		}
		float height = dp(2), top = indicatorGravity == Gravity.TOP ? 0 : getHeight() - height;
		paint.setColor(indicatorColor);
		canvas.drawRect(tabs.getLeft() + left, top, tabs.getLeft() + right, top + height, paint);
	}
}
