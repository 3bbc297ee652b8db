package com.allure.lbanners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LMBanners (not served by any registry), under the names the callers use: a ViewPager of
 * banner items that plays by itself every {@code duration} ms, loops, and shows a row of dots for the
 * current item. {@code a()} stops playing, {@code b()} starts, {@code a(adapter, items)} sets the items.
 */
public class LMBanners<T> extends FrameLayout {
	/** A flag the callers clear; nothing here reads it. */
	public boolean a;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final float density = getResources().getDisplayMetrics().density;
	private List<T> items = new ArrayList<>();
	private com.allure.lbanners.a_2 adapter;
	private OnBannerChangeListener listener;
	private boolean canLoop = true, autoPlay = true, playing;
	private int duration = 3000, dotWidth = 6, dotHeight = 6;

	public enum a_2 {
		BOTTOM_MID
	}

	public interface OnBannerChangeListener {
		void onBannerSelected(int page);

		void onBannerMoved(float percent, boolean left, int current, int target);
	}

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (playing && items.size() > 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1 < pages() ? pager.getCurrentItem() + 1 : 0, true);
				handler.postDelayed(this, duration);
			}
		}
	};

	public LMBanners(Context context) {
		super(context);
		pager = new ViewPager(context);
		pager.setAdapter(new Pages());
		addView(pager, new LayoutParams(-1, -1));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
				if (listener != null)
					listener.onBannerSelected(position % items.size());
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				int current = pager.getCurrentItem();
				if (listener != null && offset > 0)
					listener.onBannerMoved(offset, position >= current, current, position == current ? position + 1 : position);
			}
		});
	}

	public void a(com.allure.lbanners.a_2 adapter, List<T> items) {
		this.adapter = adapter;
		this.items = items;
		pager.getAdapter().notifyDataSetChanged();
		dots.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (dotWidth * density), (int) (dotHeight * density));
			lp.leftMargin = lp.rightMargin = (int) (3 * density);
			dots.addView(dot, lp);
		}
		if (!items.isEmpty())
			setCurrentItem(0);
		if (playing)
			b();
	}

	public void a() {
		playing = false;
		handler.removeCallbacks(next);
	}

	public void b() {
		playing = true;
		handler.removeCallbacks(next);
		if (autoPlay)
			handler.postDelayed(next, duration);
	}

	public void setCurrentItem(int index) {
		int middle = pages() / 2;
		pager.setCurrentItem(canLoop ? middle - middle % items.size() + index : index, false);
		markDot(pager.getCurrentItem());
	}

	public ViewPager getViewPager() {
		return pager;
	}

	public void setOn即将跳转(OnBannerChangeListener listener) {
		this.listener = listener;
	}

	public void setDurtion(int ms) {
		duration = ms;
	}

	/** How long one page turn takes, set on the pager's scroller. */
	public void setScrollDurtion(final int ms) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(pager, new Scroller(getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int d) {
					super.startScroll(startX, startY, dx, dy, ms);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
		pager.getAdapter().notifyDataSetChanged();
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/** Pages turn across only; the callers ask for that. */
	public void setVertical(boolean vertical) {
	}

	public void setIndicatorBottomPadding(int dp) {
		dots.setPadding(0, 0, 0, (int) (dp * density));
	}

	public void setIndicatorWidth(int dp) {
		dotWidth = dp;
	}

	public void setIndicatorheight(int dp) {
		dotHeight = dp;
	}

	public void setIndicatorPosition(a_2 position) {
		((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	}

	private int pages() {
		return canLoop && items.size() > 1 ? items.size() * 1000 : items.size();
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(dotHeight * density);
			shape.setColor(i == position % dots.getChildCount() ? Color.WHITE : 0x90FFFFFF);
			dots.getChildAt(i).setBackgroundDrawable(shape);
		}
	}

	private final class Pages extends PagerAdapter {
		@Override
		public int getCount() {
			return adapter == null ? 0 : pages();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int index = position % items.size();
			View view = adapter.getView(index, items.get(index));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
