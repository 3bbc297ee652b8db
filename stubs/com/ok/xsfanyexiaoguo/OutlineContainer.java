package com.ok.xsfanyexiaoguo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Stand-in for the "JazzyViewPager" library's page frame (not served by any registry): a
 * FrameLayout holding one page and drawing a thin outline around it.
 */
public class OutlineContainer extends FrameLayout {
	private final Paint paint = new Paint();

	public OutlineContainer(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
