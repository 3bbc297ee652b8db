package com.selrorio.keshi;

final class oku4e3bu9875$2 implements Runnable {
    final oku4e3bu9875 page;

    oku4e3bu9875$2(oku4e3bu9875 page) {
        this.page = page;
    }

    @Override
    public final void run() {
        // Shows the refresh spinner first, then starts the same reload as a pull-to-refresh.
        page.swipeRefresh.setRefreshing(true);
        page.refreshData();
    }
}
