package com.selrorio.keshi;

/**
 * Starts a pull-to-refresh from code on the given favorites view.
 */
public final class RefreshRunnable implements Runnable {
    final oku6211u7684u6536u85cfu660eu7ec6 favoriteListView;

    public RefreshRunnable(oku6211u7684u6536u85cfu660eu7ec6 favoriteListView) {
        super();
        this.favoriteListView = favoriteListView;
    }

    @Override
    public void run() {
        // Shows the spinner first. reload does not show it, and onFavoritesLoaded hides it.
        favoriteListView.refreshLayout.setRefreshing(true);
        favoriteListView.reload();
    }
}
