/*
 * A RecyclerView that, while wrapHeight is true, ignores the parent's height limit and measures
 * itself to the full height of its content.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class okRecyclerView extends RecyclerView {
    // 是否包裹内容高度（true表示根据内容自动调整高度）
    public boolean wrapHeight = true;

    public okRecyclerView(Context context) {
        super(context);
    }

    public okRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public okRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果需要包裹内容高度，则设置最大高度为满值，让RecyclerView根据内容自动调整
        int heightSpec = wrapHeight ? 
            MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : 
            heightMeasureSpec;
        // MeasureSpec packs the mode into the top two bits, so Integer.MAX_VALUE >> 2 is about the
        // largest size that still fits, and AT_MOST with it lets every item be measured. Setting
        // wrapHeight to false passes the parent's spec through unchanged.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
