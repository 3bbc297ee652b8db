package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Stand-in for the cover-flow gallery of the "FancyCoverFlow" library (not served by any
 * registry; its adapter and item wrapper stand in this package): a Gallery whose items the
 * CoverFlowAdapter wraps, with the reflection settings the adapter reads (reflection off).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	public boolean reflectionEnabled;
	private int reflectionGap = 20;
	private float reflectionRatio = 0.4f;

	/** Layout params of an item of the given width, as tall as the cover flow. */
	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width) {
			super(width, MATCH_PARENT);
		}
	}

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getReflectionGap() {
		return reflectionGap;
	}

	public float getReflectionRatio() {
		return reflectionRatio;
	}
}
