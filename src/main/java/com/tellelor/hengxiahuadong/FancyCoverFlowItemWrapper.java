package com.tellelor.hengxiahuadong;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An internal class used to wrap the actual views returned by concrete implementations of {@link CoverFlowAdapter}
 * 
 */
class FancyCoverFlowItemWrapper extends ViewGroup {

    /**
     * Child scale factor set by measureChild(); it is 1.0 when reflection is off.
     */
    private float scale;

    private float saturation;

    private Paint paint;

    /**
     * Off-screen bitmap that the child is drawn into. dispatchDraw copies it to the real canvas
     * with paint, so the saturation filter applies.
     */
    private Bitmap buffer;

    private Canvas bufferCanvas;

    private ColorMatrix colorMatrix;

    /**
     * Indicates whether this item is rendered with a reflection of itself.
     */
    boolean reflectionEnabled = false;

    /**
     * If {@link #reflectionEnabled} indicates the gap between the original and the reflected view.
     */
    int reflectionGap;

    /**
     * If {@link #reflectionEnabled} indicates the ratio of the reflection view to it's original size.
     */
    float reflectionRatio;

	public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * In the constructor all fields get initialized with their default values.
     */
    private void init() {
        paint = new Paint();
        colorMatrix = new ColorMatrix();
        // The field starts at 0, so this first call always passes the change check and installs
        // the filter.
        setSaturation(1.0f);
    }

    public final void setSaturation(float saturation) {
        // The color filter is rebuilt only when the value actually changes.
        if (saturation != this.saturation) {
            this.saturation = saturation;
            colorMatrix.setSaturation(saturation);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild();

        // With reflection on, the width is shrunk by the same scale as the child.
        if (reflectionEnabled) {
            setMeasuredDimension((int) (getMeasuredWidth() * scale), getMeasuredHeight());
        }
    }

    /**
     * Measures the item wrapped by this host view.
     */
    final void measureChild() {
        if (getChildAt(0) != null) {
            final int height = getMeasuredHeight();

            // In case the reflection is enabled the child is scaled by
            // (1 - reflectionRatio), reduced by the reflection gap
            if (reflectionEnabled) {
                // For example, height 200, ratio 0.25 and gap 4 give (150 - 4) / 200 = 0.73. The
                // child gets 146 px, and the rest holds the gap and the reflection.
                scale = (height * (1.0f - reflectionRatio) - reflectionGap) / height;
            } else {
                scale = 1.0f;
            }

            final int measuredWidth = (int) (getMeasuredWidth() * scale);
            final int measuredHeight = (int) (height * scale);

            // AT_MOST lets the child be smaller than the scaled size.
            int w = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
            int h = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
            getChildAt(0).measure(w, h);
        }
    }

    @Override
	@SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            // The buffer covers the whole host, reflection area included, and is reallocated only
            // when that size changes.
            if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
                buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
            }

            // layout the child inside the buffer - we need to offset the child
            // to the center of the host view
            View child = getChildAt(0);

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // The child is centred horizontally. Its top stays at 0 so the reflection space lies
            // below it.
            int cl = (w - childW) / 2;
            int ct = 0;
            int cr = w - cl;
            int cb = childH;

            child.layout(cl, ct, cr, cb);
        }
    }

    @Override
	@TargetApi(11)
    protected void dispatchDraw(Canvas canvas) {
        // don't call super here as it would also draw the child

        // draw the child inside of a bitmap
        View childView = getChildAt(0);
        if (childView != null) {

            if (Build.VERSION.SDK_INT >= 11) {

                // The buffer is redrawn only when the child is dirty; otherwise the previous
                // contents are drawn again.
                if (childView.isDirty()) {
                    childView.draw(bufferCanvas);

                    if (reflectionEnabled) {
                        // We need to draw the other half by hand
                        int w = buffer.getWidth();
                        int h = buffer.getHeight();

                        final Matrix matrix = new Matrix();
                        // Mirror vertically
                        matrix.postScale(1, -1);

                        // For example, h 200 and scale 0.73 give usedHeight 146 and
                        // reflectionHeight 200 - 146 - 4 = 50. With offset 96, the bottom 50 px of
                        // the child are flipped and drawn at y 150.
                        int usedHeight = (int) (h * scale);
                        int reflectionHeight = h - usedHeight - reflectionGap;

                        int offset = usedHeight - reflectionHeight;

                        Bitmap reflection = Bitmap.createBitmap(buffer, 0, offset, w, reflectionHeight, matrix, true);

                        bufferCanvas.drawBitmap(reflection, 0, usedHeight + reflectionGap, null);

                        final Paint shader = new Paint();
                        shader.setShader(new LinearGradient(0, h * reflectionRatio + reflectionGap, 0, h, 0x70ffffff,
                                0x00ffffff, Shader.TileMode.CLAMP));
                        // DST_IN keeps the buffer only where the gradient has alpha, so the
                        // reflection fades from alpha 0x70 to transparent.
                        shader.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                        bufferCanvas.drawRect(0, h * (1f - reflectionRatio), w, h, shader);

                    }
                }

            } else {

                childView.draw(bufferCanvas);
            }
        }

        canvas.drawBitmap(buffer, (getWidth() - childView.getWidth()) / 2, 0, paint);

    }
}
