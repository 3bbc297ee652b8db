/*
 * Outer list of a nested scroll whose adapter supplies the current ChildRecyclerView. After a
 * downward fling it counts its scrolled distance in totalDy; when scrolling stops at its bottom,
 * it flings the child with the velocity for the distance still left. While at the bottom, finger
 * moves are also passed to the child with scrollBy. The child does the reverse through setTotalDy
 * and fling, and the layout managers stop this list from scrolling while the child isn't at its
 * top.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ParentRecyclerView extends RecyclerView {
	private FlingHelper flingHelper;
	boolean flingingDown = false;
	private int pendingFlingVelocity;
	int totalDy = 0;
	private float lastTouchY = 0;
	private int minFlingDistance;

	public ParentRecyclerView(Context context) {
		this(context, null);
	}

	public ParentRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ParentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Built before any fling math runs, since FlingHelper's static methods need the
		// coefficient its constructor sets.
		flingHelper = new FlingHelper(getContext());
		minFlingDistance = FlingHelper.getFlingVelocity(ScreenUtil.getScreenHeight() * 4);
		addOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// At the bottom: pass the remaining downward fling on to the child list
					if (canScrollDown()) {
						if (pendingFlingVelocity != 0) {
							double flingDistance = FlingHelper.getFlingDistance(pendingFlingVelocity);
							if (flingDistance > totalDy) {
								// Example: a fling worth 3000 px that moved this list 1800 px
								// leaves 1200 px, turned into a positive, downward velocity for
								// the child.
								int restDistance = FlingHelper.getFlingVelocity((flingDistance - totalDy));
								ChildRecyclerView childRecyclerView = getChildRecyclerView();
								if (childRecyclerView != null) {
									childRecyclerView.fling(0, restDistance);
								}
							}
						}
					}
					// Cleared at every idle, whether or not a handover happened, so the next fling
					// starts fresh.
					totalDy = 0;
					pendingFlingVelocity = 0;
				}
			}

			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The first scroll after a downward fling restarts the count, so totalDy measures
				// only that fling.
				if (flingingDown) {
					totalDy = 0;
					flingingDown = false;
				}
				totalDy += dy;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			pendingFlingVelocity = 0;
			// A new touch stops this list's own fling and cancels any pending handover.
			stopScroll();
		}
		if (event == null || event.getAction() != MotionEvent.ACTION_MOVE) {
			// lastTouchY is reset for any event other than a move, so onTouchEvent takes the next
			// event's Y as its new start.
			lastTouchY = 0;
		}
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 0 means no start point yet; a real Y of exactly 0 is also treated as unset.
		if (lastTouchY == 0) {
			lastTouchY = event.getY();
		}
		if (canScrollDown()) {
			ChildRecyclerView childRecyclerView = getChildRecyclerView();
			if (childRecyclerView != null) {
				// Finger moving up by 20 px gives dyChild 20, scrolling the child's content
				// forward by the same amount.
				int dyChild = (int) (lastTouchY - event.getY());
				if (dyChild != 0) {
					childRecyclerView.scrollBy(0, dyChild);
				}
			}
		}
		lastTouchY = event.getY();
		try {
			// Exceptions from the base handling are printed and the event reports as unhandled.
			return super.onTouchEvent(event);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean fling(int velocityX, int velocityY) {
		boolean flinging = super.fling(velocityX, velocityY);
		// Only a fling that started and goes downward (positive velocity) is kept for handover;
		// any other clears it.
		if (flinging && velocityY > 0) {
			flingingDown = true;
			pendingFlingVelocity = velocityY;
		} else {
			pendingFlingVelocity = 0;
		}
		return flinging;
	}

	public final int getTotalDy() {
		return totalDy;
	}

	private boolean canScrollDown() {
		return !canScrollVertically(1);
	}

	/**
	 * Returns null when the adapter is not a BaseListAdapter or has no child container.
	 */
	final ChildRecyclerView getChildRecyclerView() {
		RecyclerView.Adapter baseAdapter = getAdapter();
		BaseListAdapter adapter = baseAdapter instanceof BaseListAdapter ? (BaseListAdapter) baseAdapter : null;
		if (adapter != null && adapter.getChildContainer() == null)
			return null;
		return adapter != null ? adapter.getChildContainer().getCurrentChildRecyclerView() : null;
	}

	public final void setTotalDy(int totalDy) {
		this.totalDy = totalDy;
	}

	/**
	 * Vertical linear layout that scrolls only while the child list is absent or at its top.
	 */
	public final void initLayoutManager() {
		// The layout manager is given this view so it can ask for the current child list on each
		// scroll.
		setLayoutManager(new ParentLinearLayoutManager(this, getContext()));
	}
}
