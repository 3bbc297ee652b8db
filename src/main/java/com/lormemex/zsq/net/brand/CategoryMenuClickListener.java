/*
 * Opens the category popup when the menu button is clicked, closing any earlier popup first, and
 * keeps the new popup on the category view.
 */
package com.lormemex.zsq.net.brand;

import android.view.View;

import com.lormemex.share.duihua.CategoryPopupWindow;

final class CategoryMenuClickListener implements View.OnClickListener {
    final BrandCategoryView categoryView;

    CategoryMenuClickListener(BrandCategoryView brandCategoryView) {
        this.categoryView = brandCategoryView;
    }

    public final void onClick(View view) {
        int[] location = new int[2];
        if (this.categoryView.categoryPopup != null) {
            this.categoryView.categoryPopup.dialog.dismiss();
        }
        // The root layout's y position in the window is passed to the popup, along with both tab
        // arrays, the current tab and a pick listener.
        this.categoryView.rootLayout.getLocationInWindow(location);
        CategoryPopupWindow categoryPopupWindow = this.categoryView.categoryPopup;
        BrandCategoryView brandCategoryView = this.categoryView;
        categoryPopupWindow = new CategoryPopupWindow(brandCategoryView.activity, brandCategoryView.tabTitles, brandCategoryView.tabTypeIds, brandCategoryView.tabLayout.getCurrentTab(), location[1], new CategoryPickListener(this));
        brandCategoryView.categoryPopup = categoryPopupWindow;
    }
}
