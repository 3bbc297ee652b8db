/*
 * An ImageView whose measured width is computed from the height it is given, scaled by its
 * drawable's intrinsic aspect ratio, while the height is taken directly from the spec. Without a
 * usable drawable it measures normally. Clearing adjustEnabled switches it to standard measuring
 * and a stretched FIT_XY image.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageViews3 extends ImageView {

    private ImageChangeListener imageChangeListener;
    private boolean widthFixed = false;
    /**
     * Read on each measure pass. Set it before layout to choose between aspect-based sizing and
     * default measuring.
     */
    public boolean adjustEnabled = true;

    /**
     * Each constructor starts with FIT_START, which scales the image to fit and aligns it to the
     * top start corner.
     */
    public ScaleImageViews3(Context context) {
        super(context);
        // 设置默认的ScaleType
        setScaleType(ScaleType.FIT_START);
    }

    public ScaleImageViews3(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setScaleType(ScaleType.FIT_START);
    }

    public ScaleImageViews3(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setScaleType(ScaleType.FIT_START);
    }

    @Override
    public void setImageBitmap(Bitmap imageBitmap) {
        super.setImageBitmap(imageBitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }


    public interface ImageChangeListener {

    }

    public ImageChangeListener getImageChangeListener() {
        return imageChangeListener;
    }

    public void setImageChangeListener(ImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adjustEnabled) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Reset on each pass, so the height-based branch is the one taken.
            widthFixed = false;
            int newWidth = widthSize;
            int newHeight = heightSize;
            // A missing drawable or a zero intrinsic width or height falls back to standard
            // measuring.
            if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0
                    && getDrawable().getIntrinsicHeight() != 0) {
                if (widthFixed) {
                    int drawableWidth = getDrawable().getIntrinsicWidth();
                    int drawableHeight = getDrawable().getIntrinsicHeight();
                    if (drawableWidth < drawableHeight) {
                        newHeight = widthSize * drawableHeight / drawableWidth;
                    } else {
                        newWidth = drawableWidth * heightSize / drawableHeight;
                    }
                    setScaleType(ScaleType.CENTER_CROP);

                    setMeasuredDimension(newWidth, newHeight);
                } else {
                    // For example, height 90 with a 160x90 drawable gives width 160, while height
                    // 90 with a 90x160 drawable gives 50 after truncation. The width spec does not
                    // limit the result.
                    newWidth = heightSize * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
                    setMeasuredDimension(newWidth, newHeight);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // FIT_XY remains after this pass, so re-enabling adjustEnabled does not bring back
            // FIT_START.
            setScaleType(ScaleType.FIT_XY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
