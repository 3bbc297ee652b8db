/*
 * Adds gaps around goods cells that do not fill the grid's full width.
 */
package com.lormemex.zsq.net.brand;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.d.a.DensityUtil;

final class GoodsItemDecoration extends RecyclerView.ItemDecoration {
    final BrandGoodsView brandGoodsView;

    GoodsItemDecoration(BrandGoodsView brandGoodsView) {
        this.brandGoodsView = brandGoodsView;
    }

    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanSize = layoutParams.getSpanSize();
        int spanIndex = layoutParams.getSpanIndex();
        // Items spanning every column get no offsets. Others get 3dp top and bottom, 6dp on the
        // outer side and 3dp on the inner side: span index 0 is the left column, any other index
        // is treated as the right, e.g. 6dp left and 3dp right for index 0.
        if (spanSize != this.brandGoodsView.gridLayoutManager.getSpanCount()) {
            if (spanIndex == 0) {
                rect.right = DensityUtil.dp2px(3);
                rect.left = DensityUtil.dp2px(6);
            } else {
                rect.left = DensityUtil.dp2px(3);
                rect.right = DensityUtil.dp2px(6);
            }
            rect.top = DensityUtil.dp2px(3);
            rect.bottom = DensityUtil.dp2px(3);
        }
    }
}
