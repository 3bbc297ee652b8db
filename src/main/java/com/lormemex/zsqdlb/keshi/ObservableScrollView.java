/*
 * A ScrollView that keeps one ScrollViewListener, set through setScrollViewListener; scroll
 * changes are passed to ScrollView unchanged.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private ScrollViewListener listener = null;
	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置滚动接口  
	 * @param listener  
	 */ 
	public void setScrollViewListener(ScrollViewListener listener) {  
	    // A later call replaces the earlier listener, and null is accepted.
	    this.listener = listener;  
	}
	

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
	}
}
