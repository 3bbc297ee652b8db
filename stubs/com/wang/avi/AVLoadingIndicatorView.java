package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AVLoadingIndicatorView (not served by any registry): three dots that pulse in turn while
 * the view is shown.
 */
public class AVLoadingIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (45 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getWidth() / 3f, radius = Math.min(step, getHeight()) / 2.5f;
		long phase = getDrawingTime() / 120;
		for (int i = 0; i < 3; i++) {
			float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin((phase - i * 2) * Math.PI / 8));
			canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius * scale, paint);
		}
		if (getVisibility() == VISIBLE)
			postInvalidateDelayed(60);
	}
}
