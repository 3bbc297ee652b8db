/*
 * Turns on the shop list's refresh spinner, then starts a reload through its refresh method.
 */
package com.selrorio.keshi;

public final class ShopListRefreshRunnable implements Runnable
{
	final ShopListView list;

	public ShopListRefreshRunnable(ShopListView list) {
		this.list = list;
	}

	@Override
	public void run()
	{
		list.swipeRefresh.setRefreshing(true);
		list.refresh();
	}
}
