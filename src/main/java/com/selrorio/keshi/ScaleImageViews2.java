/*
 * An ImageView that derives its width from the given height and its drawable's aspect ratio,
 * keeping the height from the measure spec. Images are drawn with FIT_START, which scales them to
 * fit and aligns them to the top start corner. Setting adjustEnabled to false turns the resizing
 * off in favour of default measuring with FIT_XY.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageViews2 extends ImageView {

    private ImageChangeListener imageChangeListener;
    private boolean widthFixed = false;
    public boolean adjustEnabled = true;



    public ScaleImageViews2(Context context) {
        super(context);
        // 设置默认的ScaleType
        setScaleType(ScaleType.FIT_START);
    }

    public ScaleImageViews2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setScaleType(ScaleType.FIT_START);
    }

    public ScaleImageViews2(Context context, AttributeSet attributeSet, int i) {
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

    // 定义自定义接口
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

            // 始终以高度为基准
            widthFixed = false;
            int newWidth = widthSize;
            int newHeight = heightSize;
            // A drawable with zero intrinsic width or height falls back to the default measure.
            if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0
                    && getDrawable().getIntrinsicHeight() != 0) {
                if (widthFixed) {
                    // 按图片宽高比缩放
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
                    // For example, height 120 with a 300x200 drawable gives width 180. Integer
                    // division truncates, and a height size of 0 yields a width of 0. The width
                    // spec is ignored here, so the result can be wider than the parent allows.
                    newWidth = heightSize * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
                    setMeasuredDimension(newWidth, newHeight);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // FIT_XY stays set after this pass, so turning adjustEnabled back on does not restore
            // FIT_START.
            setScaleType(ScaleType.FIT_XY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
