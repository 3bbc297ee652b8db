/*
 * Runnable that turns on the CategoryListView5 pull spinner and then calls its refresh to reload
 * the items.
 */
package com.selrorio.keshi;

public final class PanelPostTask implements Runnable {

    final CategoryListView5 listView;

    public PanelPostTask(CategoryListView5 listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        this.listView.swipeRefreshLayout.setRefreshing(true);
        this.listView.refresh();
    }
}
