/*
 * Runnable that turns on the given product list's refresh spinner, then reloads its data.
 */
package com.selrorio.keshi;

public final class ProductListRefreshTask implements Runnable {
	
	public ProductListRefreshTask(ok神价格 listView) {
		lv = listView;
	}
	
	final ok神价格 lv;
	
	@Override
	public void run() {
		//刷新
		lv.refreshLayout.setRefreshing(true);
		lv.refreshData();
	}


}
