/*
 * Inner list of a nested scroll, placed inside a ParentRecyclerView. After an upward fling it
 * counts how far it scrolled; once scrolling stops at its top, it works out how much of that fling
 * is left and flings the enclosing ParentRecyclerView upward for that distance. The parent's
 * layout managers let the parent scroll only while this list is at its top, via isAtTop. Creating
 * FlingHelper first matters because FlingHelper's static math reads a coefficient that only its
 * constructor sets.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;

public class ChildRecyclerView extends RecyclerView {
	private FlingHelper flingHelper;
	private double flingThreshold = 0;
	int flingCount;
	Boolean flingingUp = false;
	ParentRecyclerView parentView = null;
	int scrolledDistance = 0;
	private int pendingFlingVelocity = 0;

	public ChildRecyclerView(Context context) {
		super(context);
		flingHelper = new FlingHelper(context);
		init();
	}

	public ChildRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		flingHelper = new FlingHelper(context);
		init();
	}

	public ChildRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		flingHelper = new FlingHelper(context);
		init();
	}

	private void init() {
		// init runs after flingHelper is built, since getFlingVelocity needs the coefficient that
		// constructor sets.
		flingThreshold = FlingHelper.getFlingVelocity(ScreenUtil.getScreenHeight() * 4);
		flingCount = 2;
		addScrollListener();
	}

	private void addScrollListener() {
		addOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The first scroll after an upward fling restarts the count, so scrolledDistance
				// holds only the movement of that fling; scrolling up gives negative dy.
				if (flingingUp) {
					scrolledDistance = 0;
					flingingUp = false;
				}
				scrolledDistance += dy;
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Find the enclosing ParentRecyclerView
					ViewParent tmpParent = getParent();
					// Walks up the view tree, so the parent may sit any number of levels above
					// this list.
					while (tmpParent != null && !(tmpParent instanceof ParentRecyclerView)) {
						tmpParent = tmpParent.getParent();
					}
					parentView = tmpParent instanceof ParentRecyclerView ? (ParentRecyclerView) tmpParent : null;

					// At the top: hand the remaining upward fling over to the parent
					if (parentView != null && isAtTop()) {
						// A pending velocity exists only after an upward fling that began and
						// wasn't cancelled by a new touch.
						if (pendingFlingVelocity != 0) {
							double flingDistance = FlingHelper.getFlingDistance(pendingFlingVelocity);
							// getFlingDistance uses the absolute velocity, so the distance is
							// positive although the velocity is negative.
							if (flingDistance > Math.abs(scrolledDistance)) {
								double distance = (double) scrolledDistance;
								// Adds the child's scrolled distance, which is negative after scrolling up.
								// For example, a 2000 px fling with a scrolled distance of -500 flings the
								// parent 1500 px upward.
								distance += flingDistance;
								parentView.fling(0, -FlingHelper.getFlingVelocity(distance));
							}

							// Clears the parent's scroll counter and the pending fling, so the
							// same fling is handed over only once.
							parentView.setTotalDy(0);
							pendingFlingVelocity = 0;
						}
					}
				}
				super.onScrollStateChanged(recyclerView,newState);

			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch cancels any handover of an earlier fling.
			pendingFlingVelocity = 0;
		}
		return super.dispatchTouchEvent(event);
	}


	// Checks View.mAttachInfo via reflection
	private static boolean isAttached(View view) {
		// Reads View's private mAttachInfo field; any reflection failure counts as not attached,
		// so fling is refused.
		Object object = null;
		try {
			Field field = View.class.getDeclaredField("mAttachInfo");
			field.setAccessible(true);
			object = field.get(view);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return object != null;
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		if (!isAttached(this)) {
			return false;
		}

		boolean flinging = super.fling(velocityX, velocityY);
		// Only a fling that started and goes upward (negative velocity) is kept for handover; any
		// other clears it.
		if (flinging && velocityY < 0) {
			flingingUp = true;
			pendingFlingVelocity = velocityY;
		} else {
			pendingFlingVelocity = 0;
		}
		return flinging;
	}

	public final Boolean isAtTop() {
		// True when the list can't scroll further up, i.e. its content is at the top.
		return !canScrollVertically(-1);
	}
}
