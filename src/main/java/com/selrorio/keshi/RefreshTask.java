/*
 * Runnable that turns on the ProductListView2 pull spinner and then calls its refresh to reload
 * the list.
 */
package com.selrorio.keshi;

public final class RefreshTask implements Runnable {

    final ProductListView2 listView;

    public RefreshTask(ProductListView2 listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        this.listView.swipeRefreshLayout.setRefreshing(true);
        this.listView.refresh();
    }
}
