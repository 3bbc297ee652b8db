package com.valbevan.Yinying;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valbevan.Yinying.clip.ViewClipper;

/**
 * Stand-in for the round-corner RelativeLayout of the "rclayout" library (not served by any
 * registry): a RelativeLayout whose children are clipped to the rounded rect that its helper, the
 * app's ViewClipper, computes from the four corner radii.
 */
public class RCRelativeLayout extends RelativeLayout {
	public final ViewClipper helper = new ViewClipper();

	public RCRelativeLayout(Context context) {
		this(context, null);
	}

	public RCRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper.path = new Path();
		helper.bounds = new RectF();
		helper.region = new Region();
		helper.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setTopLeftRadius(int r) {
		setRadius(0, r);
	}

	public void setTopRightRadius(int r) {
		setRadius(2, r);
	}

	public void setBottomRightRadius(int r) {
		setRadius(4, r);
	}

	public void setBottomLeftRadius(int r) {
		setRadius(6, r);
	}

	private void setRadius(int i, int r) {
		helper.radii[i] = helper.radii[i + 1] = r;
		helper.clipTo(this);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		helper.bounds.set(0, 0, w, h);
		helper.clipTo(this);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(helper.path);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
