package com.selrorio.keshi;

public final class GoodsListView3$5 implements Runnable {
    final GoodsListView3 goodsListView;

    public GoodsListView3$5(GoodsListView3 goodsListView) {
        this.goodsListView = goodsListView;
    }

    @Override
    public final void run() {
        // The spinner is shown before the request, just as a pull gesture would show it.
        // onFavoritesLoaded hides it again.
        this.goodsListView.refreshLayout.setRefreshing(true);
        this.goodsListView.loadItemDescription();
    }
}
