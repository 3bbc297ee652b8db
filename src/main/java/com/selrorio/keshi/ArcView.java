/*
 * Draws a solid block with a curved edge on its top or bottom, in a color read from layout
 * attributes or set through setBgColor. The block is a rectangle inset by arcHeight from the
 * curved side, plus a quadratic curve filling that strip. Size comes only from exact measure
 * specs, which onMeasure stores for onDraw to use.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evlenia.bwe.R;

public class ArcView extends View {
    private Paint paint;
    boolean arcOnTop;
    private int arcHeight;
    private int bgColor;
    private int viewWidth;
    private int viewHeight;
    private Context context;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        this.arcOnTop = true;
        // Styleable values are read by position: the arc height in pixels (default 0), the fill
        // color (default -1) and which side is curved (default top).
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        this.arcHeight = array.getDimensionPixelSize(0, 0);
        this.bgColor = array.getColor(1, -1);
        this.arcOnTop = array.getBoolean(2, true);
        this.context = context;
        this.paint = new Paint();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        // Invalidating makes the new color appear on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.bgColor);
        Path path;
        if (arcOnTop) {
            // The rectangle starts arcHeight below the top, leaving that strip for the curve.
            Rect rect = new Rect(0, this.arcHeight, this.viewWidth, this.viewHeight);
            canvas.drawRect(rect, this.paint);
            path = new Path();
            path.moveTo(0.0F, (float) this.arcHeight);
            // With the control point at minus arcHeight, the curve's midpoint lands at y 0; for
            // arcHeight 40, 0.25 × 40 + 0.5 × (−40) + 0.25 × 40 = 0, so the apex touches the top
            // edge.
            path.quadTo((float) (this.viewWidth / 2), (float) this.arcHeight * -1.0F, (float) this.viewWidth, (float) this.arcHeight);
            canvas.drawPath(path, this.paint);
        } else {
            Rect rect = new Rect(0, 0, this.viewWidth, this.viewHeight - this.arcHeight);
            canvas.drawRect(rect, this.paint);
            path = new Path();
            path.moveTo(0.0F, (float) (this.viewHeight - this.arcHeight));
            // With the control point at viewHeight + arcHeight, the midpoint reaches viewHeight.
            // Example: height 200 and arcHeight 40 put the chord at 160 and the apex
            // at 200.
            path.quadTo((float) (this.viewWidth / 2), (float) (this.viewHeight + this.arcHeight), (float) this.viewWidth, (float) (this.viewHeight - this.arcHeight));
            canvas.drawPath(path, this.paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        // When the mode does not match, the width from an earlier pass is kept, which is 0 before
        // any match, so the view needs exact sizes to draw anything.
        if (widthModel == 1073741824) {
            this.viewWidth = widthSize;
        }

        if (heightModel == 1073741824) {
            this.viewHeight = heightSize;
        }

        // The stored sizes, not the spec sizes, are reported, and onDraw reads the same fields.
        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }
}
