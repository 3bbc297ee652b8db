package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, while expandAll is on, grows to the height of all its rows instead of
 * scrolling, for grids inside a scrolling parent.
 */
public class ZGridView extends GridView
{
	/**
	 * On by default. Set it before layout, since it is read only in onMeasure.
	 */
	public boolean expandAll = true;

	public ZGridView(Context context) {
		super(context);
	}

	public ZGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		if (expandAll) {
			// MAX_VALUE >> 2 is the largest size a measure spec can hold, since its top two bits
			// carry the mode. AT_MOST with it lets every row be measured.
			heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthSpec, heightSpec);
	}
}
