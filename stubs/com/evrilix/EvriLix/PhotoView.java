package com.evrilix.EvriLix;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for a zoomable photo view library (not served by any registry): an ImageView that,
 * while enabled is set, zooms by pinch or double tap and pans when zoomed; getInfo() gives where
 * its image is drawn on screen and animateFrom(info) moves and scales this view's image in from
 * such a place.
 */
public class PhotoView extends ImageView {
	public boolean enabled;
	private final Matrix zoom = new Matrix();
	private float zoomScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	/** Where an image is drawn: its rect and its view's rect, both in window coordinates. */
	public static class Info {
		public final RectF image;
		public final RectF frame;

		Info(RectF image, RectF frame) {
			this.image = image;
			this.frame = frame;
		}
	}

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoom.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				zoomScale *= d.getScaleFactor();
				applyZoom();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomScale = zoomScale > 1f ? 1f : 2f;
				zoom.setScale(zoomScale, zoomScale, e.getX(), e.getY());
				applyZoom();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (zoomScale <= 1f) return false;
				zoom.postTranslate(-dx, -dy);
				applyZoom();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	private void applyZoom() {
		Drawable d = getDrawable();
		if (zoomScale <= 1f || d == null) {
			zoomScale = 1f;
			zoom.reset();
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()),
				Matrix.ScaleToFit.CENTER);
		m.postConcat(zoom);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) return super.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public Info getInfo() {
		int[] loc = new int[2];
		getLocationInWindow(loc);
		RectF frame = new RectF(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
		RectF image = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			image.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageMatrix().mapRect(image);
			image.offset(frame.left + getPaddingLeft(), frame.top + getPaddingTop());
		}
		return new Info(image, frame);
	}

	public void animateFrom(Info from) {
		Info to = getInfo();
		if (from == null || from.image.isEmpty() || to.image.isEmpty()) return;
		float sx = from.image.width() / to.image.width();
		float sy = from.image.height() / to.image.height();
		setPivotX(0);
		setPivotY(0);
		setScaleX(sx);
		setScaleY(sy);
		setTranslationX(from.image.left - to.frame.left - (to.image.left - to.frame.left) * sx);
		setTranslationY(from.image.top - to.frame.top - (to.image.top - to.frame.top) * sy);
		animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(300).start();
	}
}
