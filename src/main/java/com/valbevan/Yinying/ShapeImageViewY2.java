/*
 * An ImageView that clips its drawing to a rounded rectangle with separate radii per corner, read
 * from XML attributes. Any corner left at 0 takes the shared corner radius. onDraw builds a clip
 * path from the size cached at layout and then lets ImageView draw inside it. When the radii do
 * not fit the view, the image is drawn unclipped.
 */
package com.valbevan.Yinying;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evlenia.bwe.R;

public class ShapeImageViewY2 extends ImageView {
    /**
     * 0 serves both as the attribute default and as the marker for "corner not set".
     */
    private int defaultValue = 0;
    private int cornerRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;

    public ShapeImageViewY2(Context context) {
        this(context, null);
        readAttributes(context, null);
    }

    public ShapeImageViewY2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public ShapeImageViewY2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Cached on every layout; both are 0 until the first layout, so draws before that fail the fit
     * check and are unclipped.
     */
    float viewWidth;
    float viewHeight;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Clipping to a path on a hardware-accelerated canvas needs API 18, so older versions fall
        // back to software drawing.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        // Styleable indices as used here: 2 shared radius, 1 top-left, 4 top-right, 3
        // bottom-right, 0 bottom-left.
        cornerRadius = typedArray.getDimensionPixelOffset(2, defaultValue);
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultValue);
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultValue);
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, defaultValue);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, defaultValue);

        // A corner that is unset or explicitly 0 inherits cornerRadius; with a cornerRadius of 16
        // and a top-left of 0, the top-left becomes 16.
        if (defaultValue == topLeftRadius) {
            topLeftRadius = cornerRadius;
        }
        if (defaultValue == topRightRadius) {
            topRightRadius = cornerRadius;
        }
        if (defaultValue == bottomRightRadius) {
            bottomRightRadius = cornerRadius;
        }
        if (defaultValue == bottomLeftRadius) {
            bottomLeftRadius = cornerRadius;
        }

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width may equal the larger left radius plus the larger right radius, but height must
        // exceed the top and bottom sum. So a 40x40 view with every radius 20 passes on width,
        // fails on height (40 <= 40), and is drawn unclipped.
        if(viewWidth < Math.max(topLeftRadius, bottomLeftRadius)+Math.max(topRightRadius, bottomRightRadius) || viewHeight <= Math.max(topLeftRadius, topRightRadius)+Math.max(bottomLeftRadius, bottomRightRadius)) {
            super.onDraw(canvas);
            return;
        }

        // The path runs clockwise from the top edge. Each corner is a quadratic curve whose
        // control point is the rectangle's corner, which gives an approximate rounded corner
        // rather than a true arc.
        Path clippingPath = new Path();
        clippingPath.moveTo(topLeftRadius, 0);
        clippingPath.lineTo(viewWidth - topRightRadius, 0);
        clippingPath.quadTo(viewWidth, 0, viewWidth, topRightRadius);
        clippingPath.lineTo(viewWidth, viewHeight - bottomRightRadius);
        clippingPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
        clippingPath.lineTo(bottomLeftRadius, viewHeight);
        clippingPath.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
        clippingPath.lineTo(0, topLeftRadius);
        clippingPath.quadTo(0, 0, topLeftRadius, 0);
        // The clip limits only what the following super.onDraw paints.
        canvas.clipPath(clippingPath);

        super.onDraw(canvas);
    }
}
