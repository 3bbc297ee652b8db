/*
 * A custom View that shows a bitmap revealed through a circle centred on its left or right edge at
 * half height. setBitmap scales the source into scaledBitmap, sized by the public width/height
 * fields rather than the measured size. setRadius then composites scaledBitmap through that circle
 * into maskedBitmap. onDraw paints the circle and then the masked bitmap. Until setBitmap has
 * produced scaledBitmap, onDraw draws nothing, and setRadius yields a null mask.
 */
package com.valbevan.Yinying;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class PaletteImageView extends View {
    private static final String TAG = PaletteImageView.class.getName();

    /**
     * sourceBitmap is the last bitmap given, scaledBitmap is derived from it by setBitmap, and
     * maskedBitmap is derived from scaledBitmap by setRadius.
     */
    private Bitmap sourceBitmap, scaledBitmap, maskedBitmap;
    public int shadowColor = -1;

    private Paint basePaint;
    private Paint circlePaint;
    private PorterDuffXfermode xfermode;

    private int radius;
    /**
     * When scaling from a resource, 0 fits the image to the width and keeps its aspect; any other
     * value centre-crops a square.
     */
    private int scaleMode = -1;
    /**
     * Target size for scaling and for the mask; width is also the circle's x position when the
     * circle sits on the right.
     */
    public int width = 500;
    public int height = 500;

    private Handler handler;

    public ImageView imageView;

    private int resourceId;

    public boolean blurEnabled = false;

    public PaletteImageView self = this;

    /**
     * true centres the circle at x = 0, false at x = width.
     */
    boolean circleAtLeft;

    public PaletteImageView(final Context context)
    {
        this(context, null);
    }

    public PaletteImageView(final Context context,
                            final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PaletteImageView(final Context context,
                            final AttributeSet attrs,
                            final int defStyle)
    {
        super(context, attrs, defStyle);
        imageView = new ImageView(context);
        radius = 0;
        resourceId = 0;
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setDither(true);

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setDither(true);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        handler = new WeakHandler(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The sizes are taken as given whatever the mode, so an AT_MOST spec of 1080 still
        // measures 1080.
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        if (scaledBitmap == null)
        {
            return;
        }

        // The circle is drawn in circlePaint's plain colour beneath the masked image, which is
        // drawn at the origin without a paint.
        canvas.drawCircle(circleAtLeft ? 0 : width, height / 2, radius, circlePaint);

        if (maskedBitmap != null)
        {
            canvas.drawBitmap(maskedBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Drops queued messages so none reach the handler after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    public void setShadowColor(int color)
    {
        this.shadowColor = color;
        handler.sendEmptyMessage(257);
    }

    public void setBitmap(Bitmap bitmap)
    {
        sourceBitmap = bitmap;

        int resId = resourceId;
        Bitmap src = sourceBitmap;
        int mode = scaleMode;
        Matrix matrix = null;

        WeakReference<Matrix> weakReference = new WeakReference<Matrix>(new Matrix());
        if (weakReference.get() != null) {
            matrix = weakReference.get();
            int w = width, h = height;

            // A zero width or height skips all scaling and leaves the previous scaledBitmap in
            // place.
            if (h > 0 && w > 0) {
                int sh = 0, sw = 0;
                int left = 0, top = 0;

                // Resource path: reads the image bounds, then decodes with a power-of-two sample
                // size based on the view's laid-out size.
                if (resId != 0 && src == null) {

                    WeakReference<BitmapFactory.Options> weakOptions = new WeakReference<BitmapFactory.Options>(
                            new BitmapFactory.Options());
                    if (weakOptions.get() == null) {
                        invalidate();
                        return;
                    }

                    BitmapFactory.Options options = weakOptions.get();
                    Resources res = this.getResources();

                    BitmapFactory.decodeResource(res, resId,
                            options);
                    options.inJustDecodeBounds = true;
                    sw = options.outWidth;
                    sh = options.outHeight;

                    options.inSampleSize = calculateInSampleSize(sw, sh,
                            this.getWidth(), this.getHeight());
                    options.inJustDecodeBounds = false;

                    src = BitmapFactory.decodeResource(res, resId,
                            options);
                } else if (resId == 0 && src != null) {
                    sw = src.getWidth();
                    sh = src.getHeight();

                    scaledBitmap = Bitmap.createScaledBitmap(src, w, h, true);
                    invalidate();
                    return;

                }


                // Fit to width: height = w * sh / sw, so an 800x600 source with w = 500 becomes
                // 500x375.
                if (mode == 0) {
                    scaledBitmap = Bitmap.createScaledBitmap(src,
                            w,
                            (int)(w * (1.0f * sh / sw)),
                                true);

                } else {
                    // Centre-crop: an 800x600 source at 500x500 gives side = 600 and scale ≈
                    // 0.833. With left = 100 and top = 0, the middle 600x600 square is scaled to
                    // 500x500.
                    int side = Math.min(sh, sw);
                    float scale = Math.max(w * 1.0f / side, h * 1.0f / side);

                    matrix.setScale(scale, scale);

                    if (sh > sw) {
                        left = 0;
                        top = (sh - sw) / 2;

                    } else if (sh < sw) {
                        left = (sw - sh) / 2;
                        top = 0;
                    }

                    // When no source dimensions were read, side is 0 and scaledBitmap is left
                    // unchanged.
                    if (side > 0) {
                        scaledBitmap = Bitmap.createBitmap(src, left, top, side,
                                side, matrix, true);
                    }
                }
            }
        }

        invalidate();
    }

    public final void setRadius(final int radius, boolean circleAtLeft)
    {
        this.radius = radius;
        this.circleAtLeft = circleAtLeft;
        // The mask is rebuilt on every call, so a radius change costs one new width x height
        // bitmap.
        this.maskedBitmap = createCircleBitmap(scaledBitmap, this.radius, circleAtLeft);
        invalidate();
    }

    private Bitmap createCircleBitmap(final Bitmap bitmap, final int radius, boolean circleAtLeft)
    {
        if (bitmap == null)
        {
            return null;
        }

        // The mask is always width x height, whatever size scaledBitmap has; any part of the
        // bitmap outside it is cut off.
        Bitmap maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(maskedBitmap);
        // The circle sets the destination alpha. SRC_IN then keeps bitmap pixels only inside it,
        // and clearing the xfermode afterwards keeps onDraw's circle plain. Because the centre
        // lies on an edge, only a half-disc of width radius shows.
        c.drawCircle(circleAtLeft ? 0 : width, height / 2, radius, circlePaint);

        circlePaint.setXfermode(this.xfermode);
        c.drawBitmap(bitmap, 0, 0, circlePaint);
        circlePaint.setXfermode(null);

        return maskedBitmap;
    }

    /**
     * Doubles the factor while both halved sides still reach the request. For example, 2000x1500
     * into 500x500 gives halves of 1000x750: at 1 both pass, so the factor becomes 2; then 375 <
     * 500 stops it, leaving 2 and a 1000x750 decode.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Holds the view weakly so queued messages do not keep a detached view alive.
     */
    static final class WeakHandler extends Handler {

        private final WeakReference<PaletteImageView> viewRef;

        public WeakHandler(PaletteImageView view) {
            super();
            viewRef = new WeakReference<PaletteImageView>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            PaletteImageView view = viewRef.get();
            // Once the view has been collected, the message is ignored.
            if (view == null)
                return;
        }
    }

}
