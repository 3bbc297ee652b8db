/*
 * Grid layout manager for a ParentRecyclerView. Scrolling, layout and disappearing-view calls are
 * wrapped so that exceptions are printed and swallowed. Vertical scrolling is allowed only while
 * there is no child list or the child list is at its top, which hands scrolling to the child once
 * the parent is scrolled down.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ParentGridLayoutManager extends GridLayoutManager {
	final ParentRecyclerView parentRecyclerView;

	public ParentGridLayoutManager(ParentRecyclerView parentRecyclerView, Context context, int spanCount) {
		super(context, spanCount);
		this.parentRecyclerView = parentRecyclerView;
	}

	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			// A failed scroll reports 0, meaning no distance was consumed.
			return super.scrollVerticallyBy(dy, recycler, state);
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	public final boolean canScrollVertically() {
		ChildRecyclerView childRecyclerView = parentRecyclerView.getChildRecyclerView();
		// Asked again on each scroll, so permission follows the child list as it moves.
		return childRecyclerView == null || childRecyclerView.isAtTop();
	}

	public void addDisappearingView(View view) {
		try {
			super.addDisappearingView(view);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean supportsPredictiveItemAnimations() {
		// Predictive item animations are turned off.
		return false;
	}

}
