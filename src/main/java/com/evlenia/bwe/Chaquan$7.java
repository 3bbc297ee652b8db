package com.evlenia.bwe;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Loads older history when scrolling stops with the first row fully at the top of the list.
 */
final class Chaquan$7 extends RecyclerView.OnScrollListener
{
	final Chaquan chaquan;

	Chaquan$7(Chaquan chaquan)
	{

		this.chaquan = chaquan;
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);
	}

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{ 
		super.onScrollStateChanged(recyclerView, newState); 
		RecyclerView.LayoutManager lmm = recyclerView.getLayoutManager(); 
		if (lmm instanceof LinearLayoutManager)
		{ 
			LinearLayoutManager m = (LinearLayoutManager) lmm; 
			final int childCount = m.getChildCount(); 
			if (childCount > 0)
			{ 
				final View childAt = m.getChildAt(0); 
				if (childAt.getTag() != null)
				{ 
					
					// The first child must carry a numeric tag; one that is not numeric throws
					// here.
					final int value = Integer.parseInt(childAt.getTag().toString()); 
					final int childCount2 = m.getChildCount(); 
					final int itemCount = chaquan.adapter.getItemCount(); 
					// Non-short-circuit ORs: no fetch while a load is running, once the history is
					// exhausted, or while the list is empty.
					if (chaquan.adapter.reachedEnd | chaquan.loadingMore | chaquan.adapter.items.size() <= 0)
					{ 
						return; 
					} 
					// 列表滑到顶部时加载更早的记录
					boolean atTop;
					if (chaquan.recyclerView.getChildCount() == 0)
					{ 
						atTop = true; 
					}
					else if (chaquan.recyclerView.getChildAt(0).getTop() >= 0 && ((chaquan.recyclerView.getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager)chaquan.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) || (chaquan.recyclerView.getLayoutManager() instanceof GridLayoutManager && ((GridLayoutManager)chaquan.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0)))
					{ 
						atTop = true; 
					}
					else
					{ 
						atTop = false; 
					} 	 
					if (atTop)
					{

						// loadingMore stays set until the delayed handler finishes, which blocks
						// repeated triggers in the meantime.
						chaquan.loadingMore = true;
						new Chaquan$7$1(this).sendEmptyMessageDelayed(0, 1000);
					} 

				} 
			}

		} 
	} 
}
