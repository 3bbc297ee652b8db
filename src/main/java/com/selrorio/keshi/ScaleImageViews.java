/*
 * An ImageView that measures itself from its drawable's aspect ratio instead of the standard
 * rules. onMeasure picks a fixed side from the measure spec modes. With a bounded width it keeps
 * the width, or the height for landscape images, and derives the other side. With only a bounded
 * height it derives the width and subtracts a RelativeLayout grandparent's vertical padding from
 * the height. The choice is kept in a field between passes, and each path leaves its scale type in
 * place for later draws.
 */
package com.selrorio.keshi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScaleImageViews extends ImageView {

    private ImageChangeListener imageChangeListener;
    /**
     * Kept across measure passes; when neither spec is bounded, the previous pass's choice is
     * reused.
     */
    private boolean widthFixed = false;
    /**
     * When false, measuring uses the default rules and the image is stretched with FIT_XY.
     */
    public boolean adjustEnabled = true;



    public ScaleImageViews(Context context) {
        super(context);
        // 设置默认的ScaleType
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public ScaleImageViews(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public ScaleImageViews(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setScaleType(ScaleType.CENTER_INSIDE);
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

            // 根据测量模式决定是固定宽度还是固定高度
            // 判断并记录宽度或高度是否是固定值
            if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
                widthFixed = true; // 宽度固定
            } else if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
                widthFixed = false; // 高度固定
            }

            int newWidth = widthSize;
            int newHeight = heightSize;
            // A drawable with zero intrinsic width or height falls back to the default measure.
            if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0
                    && getDrawable().getIntrinsicHeight() != 0) {
                if (widthFixed) {
                    // 按图片宽高比缩放
                    int drawableWidth = getDrawable().getIntrinsicWidth();
                    int drawableHeight = getDrawable().getIntrinsicHeight();

                    // Portrait images keep the width and stretch the height; e.g. width 300 and a
                    // 100x200 drawable give height 600. Others keep the height and derive the
                    // width, unless the height is unspecified.
                    if (drawableWidth < drawableHeight || heightMode == MeasureSpec.UNSPECIFIED) {
                        newHeight = widthSize * drawableHeight / drawableWidth;
                    } else {
                        // Landscape or square images keep the given height. For example, height
                        // 200 with a 400x100 drawable gives width 800, which can exceed widthSize.
                        newWidth = drawableWidth * heightSize / drawableHeight;
                    }

                    // CENTER_CROP stays set after this pass, replacing the constructor's
                    // CENTER_INSIDE.
                    setScaleType(ScaleType.CENTER_CROP);

                    setMeasuredDimension(newWidth, newHeight);
                } else {
                    int totalPaddingTop = 0;
                    int totalPaddingBottom = 0;
                    // 检查能否获取到RelativeLayout实例
                    if (getParent() != null && getParent().getParent() instanceof RelativeLayout) {
                        // Only a RelativeLayout grandparent contributes its vertical padding.
                        RelativeLayout parentRelativeLayout = (RelativeLayout) getParent().getParent();
                        totalPaddingTop += parentRelativeLayout.getPaddingTop();
                        totalPaddingBottom += parentRelativeLayout.getPaddingBottom();
                    }
                    // The width follows the full height before the padding is removed, with
                    // integer division truncating. For example, height 200 and a 300x150 drawable
                    // give width 400, and grandparent padding of 10 top and 10 bottom leaves a
                    // measured height of 180.
                    newWidth = heightSize * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
                    setMeasuredDimension(newWidth, newHeight - (totalPaddingTop + totalPaddingBottom));

                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // FIT_XY stays set after this pass, so turning adjustEnabled back on keeps it unless a
            // width-first pass sets CENTER_CROP.
            setScaleType(ScaleType.FIT_XY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
