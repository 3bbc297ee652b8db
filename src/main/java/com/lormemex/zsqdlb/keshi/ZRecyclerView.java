/*
 * A RecyclerView whose height is always measured against a very large AT_MOST limit, so it grows
 * to fit its content.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ZRecyclerView extends RecyclerView
{

	public ZRecyclerView(Context context) {
		super(context);
	}

	public ZRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec)
	{
		// MeasureSpec keeps its mode in the top two bits, so shifting right by 2 gives 536870911,
		// a size that fits in the remaining bits.
		heightSpec = MeasureSpec.makeMeasureSpec(
			Integer.MAX_VALUE >> 2,
			MeasureSpec.AT_MOST
		);

		super.onMeasure(widthSpec, heightSpec);
	}
}
