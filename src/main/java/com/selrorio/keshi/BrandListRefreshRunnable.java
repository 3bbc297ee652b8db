/*
 * Turns on the brand list's pull-to-refresh spinner, then starts a reload through the list's
 * refresh method.
 */
package com.selrorio.keshi;

public final class BrandListRefreshRunnable implements Runnable
{
	final BrandListView list;

	public BrandListRefreshRunnable(BrandListView list) {
		this.list = list;
	}

	@Override
	public void run()
	{
		list.swipeRefresh.setRefreshing(true);
		list.refresh();
	}
}
