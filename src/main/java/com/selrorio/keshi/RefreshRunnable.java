package com.selrorio.keshi;

// 显示刷新状态并重新加载列表
public final class RefreshRunnable implements Runnable {

    final oku4e70u5bb6u76f8u518c listView;

    public RefreshRunnable(oku4e70u5bb6u76f8u518c listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.refreshLayout.setRefreshing(true);
        listView.reload();
    }

}
