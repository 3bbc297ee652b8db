/*
 * Gives the span width for each list position from the adapter's view type.
 */
package com.lormemex.zsq.net.brand;

import android.support.v7.widget.GridLayoutManager;

final class GoodsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final BrandGoodsView brandGoodsView;

    GoodsSpanSizeLookup(BrandGoodsView brandGoodsView) {
        this.brandGoodsView = brandGoodsView;
    }

    public final int getSpanSize(int i) {
        // Every branch, including default, returns 6, so each item is six spans wide, the full
        // width of the six-span grid BrandGoodsView creates.
        switch (this.brandGoodsView.recyclerView.getAdapter().getItemViewType(i)) {
            case -99:
            case -4:
            case -2:
            case -1:
                return 6;
            case -13:
                return 6;
            case -12:
                return 6;
            case -3:
                return 6;
            default:
                return 6;
        }
    }
}
