package com.evlenia.bwe;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;

import com.common.base.DensityUtil;

import java.util.List;
import java.util.Map;

/**
 * Runs one second after the top is reached: it prepends the page of rows older than the first id
 * and keeps the view on the row the user was reading.
 */
final class Chaquan$7$1 extends Handler
{

	final Chaquan$7 listener;


	Chaquan$7$1(Chaquan$7 listener)
	{

		this.listener = listener;
	}
	@Override
	public void handleMessage(Message msg)
	{
		Chaquan x=listener.chaquan;
		int now = 0; 


		try
		{
			now = x.recyclerView.getLayoutManager().getChildAt(0).getMeasuredHeight();
		}
		catch (Exception e)
		{ 
			e.printStackTrace(); 
		} 
		int abnow = 0; 
		if (x.adapter.items.size() > 0)
		{ 
			try
			{ 
				abnow = Integer.parseInt(x.adapter.items.get(0).get("id")); 
			}
			catch (NumberFormatException c)
			{ 
				c.printStackTrace(); 
			} 
		} 
		// Each row is inserted at index 0, so the returned list is expected newest first so that
		// the final order is oldest first.
		List itemsAfter = x.couponDb.getHistoryBefore(abnow); 
		for (int i = 0; i < itemsAfter.size(); i++)
		{ 
			((List)x.adapter.items).add(0,itemsAfter.get(i)); 
		} 
		if (itemsAfter.size() == 12)
		{ 
			x.adapter.reachedEnd = false; 
		}
		else
		{ 
			x.adapter.reachedEnd = true; 
		} 
		if (itemsAfter.size() > 0)
		{ 
			long thisLongOne = Long.parseLong((String)((Map)itemsAfter.get(itemsAfter.size() - 1)).get("时间")); 
			// Index itemsAfter.size() is the former first item, now placed right after the
			// inserted page.
			long thatLongOne = Long.parseLong((String)x.adapter.items.get(itemsAfter.size()).get("时间")); 
			// If the two rows are less than five minutes apart, the offset grows by 30 dp; this
			// matches a row header that appears only after a longer gap.
			if (thatLongOne < 5 * 60 * 1000L + thisLongOne)
			{ 
				now += DensityUtil.dip2px(30); 
			} 
			if (x.adapter.getItemCount() > 0)
			{ 
				((GridLayoutManager)x.recyclerView.getLayoutManager()).scrollToPositionWithOffset(itemsAfter.size() + 1, now);
			} 
		} 
		else
		{
			x.adapter.refresh(); 
		} 

		x.loadingMore = false; 
	}
}
