/*
 * Click handler for a goods list's back-to-top button: jumps the list to its first row, reloads it
 * through its loader, then hides the button.
 */
package com.lormemex.zsq.net.brand;

import android.view.View;

final class BackToTopClickListener implements View.OnClickListener {
    final BrandGoodsView brandGoodsView;

    BackToTopClickListener(BrandGoodsView brandGoodsView) {
        this.brandGoodsView = brandGoodsView;
    }

    public final void onClick(View view) {
        this.brandGoodsView.recyclerView.scrollToPosition(0);
        this.brandGoodsView.brandRequest.load();
        this.brandGoodsView.backToTopButton.setVisibility(View.GONE);
    }
}
