package com.valbevan.Yinying;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that, while autoScale is on, keeps the width it is given and takes its height from
 * the image's aspect ratio (unless its height is fixed); with autoScale off it measures like a
 * plain ImageView.
 */
public class ScaleImageView extends ImageView {

    public boolean autoScale = true;
    /** What was last shown in this view (an image URL or an ad's JSON), so a rebind can skip it. */
    private String canshu;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCanshu() {
        return canshu;
    }

    public void setCanshu(String canshu) {
        this.canshu = canshu;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (!autoScale || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // For example, a width of 300 with a 400x200 image asks for 150. resolveSize then caps it
        // to an AT_MOST limit. Integer division truncates.
        setMeasuredDimension(width, resolveSize(width * d.getIntrinsicHeight() / d.getIntrinsicWidth(), heightMeasureSpec));
    }
}
