package com.selrorio.keshi;

/**
 * Starts a refresh with the spinner already showing, as if the user had pulled down.
 */
final class CategoryListView4$4 implements Runnable {
    final CategoryListView4 categoryListView;

    CategoryListView4$4(CategoryListView4 categoryListView) {
        this.categoryListView = categoryListView;
    }

    @Override
    public final void run() {
        categoryListView.refreshLayout.setRefreshing(true);
        categoryListView.refresh();
    }
}
