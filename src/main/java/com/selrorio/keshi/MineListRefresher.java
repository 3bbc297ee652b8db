/*
 * Runnable that turns on a MineListView's pull spinner, then reloads its records from the store
 * through refresh().
 */
package com.selrorio.keshi;

public final class MineListRefresher implements Runnable {
    final MineListView mineListView;

    public MineListRefresher(MineListView mineListView) {
        this.mineListView = mineListView;
    }

    @Override
    public final void run() {
        this.mineListView.swipeRefresh.setRefreshing(true);
        this.mineListView.refresh();
    }
}
