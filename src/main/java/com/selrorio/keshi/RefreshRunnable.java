package com.selrorio.keshi;

// 显示刷新状态并重新加载列表
public final class RefreshRunnable implements Runnable {

    final oku4e70u5bb6u76f8u518c listView;
    final oku6211u7684u6536u85cfu660eu7ec6 favoriteListView;

    public RefreshRunnable(oku4e70u5bb6u76f8u518c listView) {
        this.listView = listView;
        this.favoriteListView = null;
    }

    /**
     * Starts a pull-to-refresh from code on the given favorites view.
     */
    public RefreshRunnable(oku6211u7684u6536u85cfu660eu7ec6 favoriteListView) {
        this.listView = null;
        this.favoriteListView = favoriteListView;
    }

    @Override
    public void run() {
        if (favoriteListView != null) {
            // Shows the spinner first. reload does not show it, and onFavoritesLoaded hides it.
            favoriteListView.refreshLayout.setRefreshing(true);
            favoriteListView.reload();
            return;
        }
        listView.refreshLayout.setRefreshing(true);
        listView.reload();
    }

}
