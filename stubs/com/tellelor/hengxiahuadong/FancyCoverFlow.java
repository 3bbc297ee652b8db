package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Stand-in for the cover-flow gallery of the "FancyCoverFlow" library (not served by any
 * registry; its adapter and item wrapper stand in this package): a Gallery whose items the
 * CoverFlowAdapter wraps, with the reflection settings the adapter reads (reflection off), and
 * the items away from the centre drawn smaller, less saturated, more transparent and turned.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	public boolean reflectionEnabled;
	private int reflectionGap = 20;
	private float reflectionRatio = 0.4f;
	private float unselectedAlpha = 1f, unselectedSaturation = 1f, unselectedScale = 1f, scaleDownGravity = 0.5f;
	private int maxRotation, actionDistance = Integer.MAX_VALUE;
	private final Camera camera = new Camera();

	/** Layout params of an item of the given width, as tall as the cover flow. */
	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width) {
			super(width, MATCH_PARENT);
		}
	}

	public FancyCoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public int getReflectionGap() {
		return reflectionGap;
	}

	public float getReflectionRatio() {
		return reflectionRatio;
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	/** Distance from the centre at which an item takes the full unselected look. */
	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int centre = getWidth() / 2, childCentre = child.getLeft() + child.getWidth() / 2;
		int distance = actionDistance == Integer.MAX_VALUE ? (getWidth() + child.getWidth()) / 2 : actionDistance;
		float effect = distance <= 0 ? 0 : Math.max(-1f, Math.min(1f, (childCentre - centre) / (float) distance));
		float amount = Math.abs(effect);
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		if (unselectedAlpha != 1) {
			t.setAlpha(1 - amount * (1 - unselectedAlpha));
		}
		if (unselectedSaturation != 1 && child instanceof FancyCoverFlowItemWrapper) {
			((FancyCoverFlowItemWrapper) child).setSaturation(1 - amount * (1 - unselectedSaturation));
		}
		Matrix matrix = t.getMatrix();
		if (maxRotation != 0) {
			camera.save();
			camera.rotateY(-effect * maxRotation);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
			matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		}
		if (unselectedScale != 1) {
			float scale = 1 - amount * (1 - unselectedScale);
			matrix.postScale(scale, scale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);
		}
		return true;
	}
}
