/*
 * Applies a category picked in the popup: selects that tab and lazy-loads its list, including the
 * first tab, which the tab listener skips.
 */
package com.lormemex.zsq.net.brand;

import com.lormemex.share.duihua.CategoryPopupWindow;

final class CategoryPickListener implements CategoryPopupWindow.OnCategoryPickListener {
    final CategoryMenuClickListener menuListener;

    CategoryPickListener(CategoryMenuClickListener categoryMenuClickListener) {
        this.menuListener = categoryMenuClickListener;
    }

    public final void onItemSelected(int i) {
        this.menuListener.categoryView.tabLayout.setCurrentTab(i);
        this.menuListener.categoryView.childViews.get(i).lazyLoad();
    }
}
