package com.vector.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for update-app's NumberProgressBar (not served by any registry): a bar with the percentage
 * written where the done part ends, the done part coloured, the rest grey.
 */
public class NumberProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density = getResources().getDisplayMetrics().density;
	private int progress;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(10 * density);
	}

	public void setProgress(int progress) {
		// Clamps to 0-100; NumberProgressBar ignores values outside 0 to its max.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (paint.getTextSize() * 1.5f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = paint.measureText(text), gap = 3 * density;
		float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), mid = getHeight() / 2f;
		float reached = left + (right - left - textWidth - 2 * gap) * progress / 100f;
		paint.setStrokeWidth(2 * density);
		paint.setColor(Color.rgb(255, 114, 0));
		if (progress > 0)
			canvas.drawLine(left, mid, reached, mid, paint);
		canvas.drawText(text, reached + gap, mid - (paint.descent() + paint.ascent()) / 2, paint);
		paint.setColor(Color.rgb(204, 204, 204));
		if (progress < 100)
			canvas.drawLine(reached + textWidth + 2 * gap, mid, right, mid, paint);
	}
}
