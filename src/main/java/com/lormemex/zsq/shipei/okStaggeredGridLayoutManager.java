package com.lormemex.zsq.shipei;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * StaggeredGridLayoutManager whose layout and scroll exceptions (as when the data changes under a running
 * layout) are logged and swallowed instead of crashing the list.
 */
public class okStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

	public okStaggeredGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception ex) {
			// An exception drops this layout pass. Spans may stay uneven until a later pass
			// succeeds.
			ex.printStackTrace();
		}
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			return super.scrollVerticallyBy(dy, recycler, state);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Returning 0 tells RecyclerView nothing moved, which stops the current scroll or
			// fling step.
			return 0;
		}
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		// No predictive pre-layout, so staggered items are not animated from their old spans.
		return false;
	}
}
