/*
 * Shows the pull-to-refresh spinner on one of two list views and calls that view's reload.
 * Whichever constructor ran leaves the other field null, and run checks the favorites view first.
 */
package com.selrorio.keshi;

// 显示刷新状态并重新加载列表
public final class RefreshRunnable implements Runnable {

    final ok买家相册 listView;
    final ok我的收藏明细 favoriteListView;

    public RefreshRunnable(ok买家相册 listView) {
        this.listView = listView;
        this.favoriteListView = null;
    }

    public RefreshRunnable(ok我的收藏明细 favoriteListView) {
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
        // Reached only through the ok买家相册 constructor; that view's onFirstPage hides the spinner
        // again.
        listView.refreshLayout.setRefreshing(true);
        listView.reload();
    }

}
