package com.lormemex.zsq.shipei;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager whose layout and scroll exceptions (as when the data changes under a running
 * layout) are logged and swallowed instead of crashing the list.
 */
public class okGridLayoutManager extends GridLayoutManager {

	public okGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception ex) {
			// A layout that throws is dropped for this pass. The list can stay partly laid out
			// until the next layout.
			ex.printStackTrace();
		}
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			return super.scrollVerticallyBy(dy, recycler, state);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Returning 0 reports that nothing scrolled, so the gesture stops instead of crashing.
			return 0;
		}
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		// Off, so there is no predictive pre-layout pass; item changes are not animated from their
		// old places.
		return false;
	}
}
