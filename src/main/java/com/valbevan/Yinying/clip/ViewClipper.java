/*
 * Builds a clip shape for a view inside its padding, either a circle or a rectangle with the
 * per-corner radii. The caller must assign bounds, path and region before clipTo runs, because
 * clipTo reads bounds and rewrites path and region in place. Only circle and radii choose the
 * shape; the border, color, paint and listener fields are not read here.
 */
package com.valbevan.Yinying.clip;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

/**
 * 按 View 的内边距计算圆形或圆角裁剪路径，并写入裁剪区域
 */
public final class ViewClipper  {
    public boolean clipped;
    public boolean bordered;
    public boolean circle = false;// 是否是圆形
    public int colorMode;
    public ColorStateList borderColor;
    public int borderWidth;
    public int borderRadius;
    /**
     * Eight values for Path.addRoundRect: an x and a y radius for each corner, starting at the
     * top-left and going clockwise.
     */
    public float[] radii = new float[8];// 四个圆角
    public Path path;
    public RectF bounds;
    public Region region;
    public Paint paint;
    public ClipListener listener;

    public interface ClipListener {

    }

    /**
     * Example: bounds of 200x100 with 10 px padding on every side give the rect (10,10)-(190,90).
     * A circle then gets radius 40 at center (100,50).
     */
    public final void clipTo(View view) {
        int width = (int) bounds.width();
        int height = (int) bounds.height();
        RectF rect = new RectF();
         rect.left = view.getPaddingLeft();
         rect.top = view.getPaddingTop();
         rect.right = width - view.getPaddingRight();
         rect.bottom = height - view.getPaddingBottom();
        path.reset();

        if (circle) {
            // The diameter is the shorter side of the padded rect, so the circle fits inside the
            // padding.
            float half = rect.width() >= rect.height() ? rect.height() : rect.width();
            float radius = 0f;
            radius = half / 2;
            // The center comes from the full bounds using integer division, not from the padded
            // rect, so unequal padding leaves the circle centered on the view.
            PointF center = new PointF(width / 2, height / 2);
            // On API 27 and lower, the circle is followed by two moveTo calls to the view corners
            // (0,0) and (width,height). Later versions instead start the path at the circle's top
            // edge.
            if (Build.VERSION.SDK_INT <= 27) {
                path.addCircle(center.x, center.y, radius, Path.Direction.CW);
                path.moveTo(0.0F, 0.0F);
                path.moveTo((float) width, (float) height);
            } else {
                path.moveTo(rect.left, center.y - radius);
                path.addCircle(center.x, center.y - radius + radius, radius, Path.Direction.CW);
            }
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }

        // The region is built from the path clipped to the padded rect, so nothing outside the
        // padding is included.
        Region clip = new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        region.setPath(path, clip);
    }

}
