/*
 * Records the selected tab index, loads that tab's list and applies tabEnabled to its
 * pull-to-refresh.
 */
package com.lormemex.zsq.net.brand;

import com.lormemex.zsq.tab.listener.OnTabSelectedListener;

final class TabSelectListener implements OnTabSelectedListener {
    final BrandCategoryView categoryView;

    TabSelectListener(BrandCategoryView brandCategoryView) {
        this.categoryView = brandCategoryView;
    }

    public final void onTabSelected(int i) {
        this.categoryView.a部 = i;
        // Tab 0 was already loaded by setupTabs, so refreshLayout below exists for every tab.
        if (i > 0) {
            this.categoryView.childViews.get(i).lazyLoad();
        }
        this.categoryView.childViews.get(i).refreshLayout.setEnabled(this.categoryView.tabEnabled);
    }

}
