/*
 * An ImageView that clips its image to a rounded rectangle, by default a circle whose corner
 * radius is half the shorter side. After the image is drawn, a mask of the shape is applied with
 * DST_IN. When borderWidth > 0, a frame of borderColor is first laid over the image. That frame is
 * a full-size colour layer with an inset shape punched out, and the final mask clips it too. The
 * shapes are built once, on the first layout, from cornerRadius as it is then; later layouts only
 * resize them.
 */
package com.valbevan.Yinying;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

public class ShapeImageViewY extends ImageView {

    /**
     * SHAPE_NONE skips the mask, while the other two types share the same rounded-rectangle
     * masking.
     */
    public static final int SHAPE_NONE = 0;
    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    private Shape shape;

    private int shapeType = SHAPE_CIRCLE;

    private Paint maskPaint;




    /**
     * Black at alpha 0x26, roughly 15% opacity.
     */
    private int borderColor = 0x26000000;

    private float borderWidth = 0;

    private Shape borderShape;

    private Bitmap borderLayer;

    private Paint borderPaint;



    private float cornerRadius = 0;



    public ShapeImageViewY(Context context) {
        this(context, null);
        initPaints();
    }

    public ShapeImageViewY(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints();
    }

    public ShapeImageViewY(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        cornerRadius = 0;

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(0xFF000000);
        // DST_IN keeps only the pixels already on the canvas that lie under opaque mask pixels.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));



        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (shapeType == SHAPE_CIRCLE) {
                // For example, a 300x200 view gets a radius of 100; this only runs when the layout
                // actually changed.
                float size = Math.min(getWidth(), getHeight());
                cornerRadius = size / 2;
            }
        }

        if (shape == null) {
            float[] radius = new float[8];
            Arrays.fill(radius, cornerRadius);

            shape = new RoundRectShape(radius, null, null);
            // The border shape uses the same radii but is later sized smaller than the view.
            borderShape = new RoundRectShape(radius, null, null);
        }

        shape.resize(getWidth(), getHeight());

        if (borderWidth > 0) {
            int w = getWidth();
            int h = getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(borderColor);
            c.drawRect(new RectF(0, 0, w, h), paint);

            borderLayer = bitmap;


            // The inner shape is 2 * borderWidth smaller in each dimension; with a 200x200 view
            // and a 4 px border it is 192x192.
            borderShape.resize(getWidth() - borderWidth * 2, getHeight() - borderWidth * 2);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (borderWidth > 0 && borderShape != null && borderLayer != null) {
            final int w = getWidth();
            final int h = getHeight();

            // The separate layer lets DST_OUT cut only the border colour, not the image already
            // drawn below.
            int sc = canvas.saveLayer(0, 0, w, h, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            canvas.drawBitmap(borderLayer, 0, 0, borderPaint);

            // Offsetting by borderWidth places the inner shape inset equally on all sides, leaving
            // a frame borderWidth wide.
            canvas.translate(borderWidth, borderWidth);
            borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            borderShape.draw(canvas, borderPaint);
            borderPaint.setXfermode(null);
            // Restoring composites the frame onto the canvas and undoes the translate, so the mask
            // below starts from the origin.
            canvas.restoreToCount(sc);
        }

        switch (shapeType) {
            case SHAPE_CIRCLE:
            case SHAPE_ROUND_RECT:
                if (shape != null) {
                    try {
                        // DST_IN with a full-size mask keeps the drawn image only inside the shape.
                        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        // The default paint draws the shape opaque black, which is what DST_IN
                        // needs. A new mask bitmap is allocated on every draw; a zero-sized view
                        // makes createBitmap throw, which the catch absorbs.
                        shape.draw(new Canvas(mask), new Paint(Paint.ANTI_ALIAS_FLAG));
                        canvas.drawBitmap(mask, 0, 0, maskPaint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SHAPE_NONE:
            default:
                break;
        }
    }
}
