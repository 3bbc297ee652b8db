/*
 * Builds solid-color rounded-rectangle GradientDrawables and wraps pairs of them in
 * StateListDrawables that pick one drawable while the view is pressed and the other otherwise. The
 * private builders each return one shape, using either one radius for every corner or an
 * eight-value per-corner array. The public selector methods call a builder once per state and
 * register the pair under the unpressed and pressed states.
 */
package com.lormemex.zsq.shipei;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableFactory {
    /**
     * Applies one radius to all four corners and fills the shape with the given ARGB color.
     */
    private static Drawable makeRoundRect(int color, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        gd.setColor(color);
        return gd;
    }


    /**
     * The array goes straight to setCornerRadii, which reads eight floats as x/y pairs for
     * top-left, top-right, bottom-right and bottom-left.
     */
    private static Drawable makeRoundRadii(int color, float[] radii) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(radii);
        gd.setColor(color);
        return gd;
    }


    public static StateListDrawable createRadiusSelector(float radius, int normalColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normal = makeRoundRect(normalColor, radius);
        Drawable pressed = makeRoundRect(pressedColor, radius);
        // The negated attribute matches whenever the view is not pressed, so the two state sets
        // exclude each other and the pressed flag alone picks the drawable.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        return stateListDrawable;
    }


    /** Like createRadiusSelector, with each corner's x/y radius given (8 values, clockwise from top-left). */
    public static StateListDrawable createRadiiSelector(float[] radii, int normalColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, makeRoundRadii(normalColor, radii));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, makeRoundRadii(pressedColor, radii));
        return stateListDrawable;
    }


    public static StateListDrawable createRadiiSelector(int leftRadius, int rightRadius, int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // leftRadius fills entries 0-3 (the top-left and top-right pairs) and rightRadius fills
        // 4-7 (bottom-right and bottom-left); for example, (8, 0) rounds only the top edge.
        float[] normalRadii = new float[8];
        normalRadii[0] = (float) leftRadius;
        normalRadii[1] = (float) leftRadius;
        normalRadii[2] = (float) leftRadius;
        normalRadii[3] = (float) leftRadius;
        normalRadii[4] = (float) rightRadius;
        normalRadii[5] = (float) rightRadius;
        normalRadii[6] = (float) rightRadius;
        normalRadii[7] = (float) rightRadius;
        Drawable unselectDrawable = makeRoundRadii(color, normalRadii);
        // Built from a second array holding the same values and given the same color, so the
        // pressed drawable matches the unpressed one.
        Drawable selectedDrawable = makeRoundRadii(color, new float[]{(float) leftRadius, (float) leftRadius, (float) leftRadius, (float) leftRadius, (float) rightRadius, (float) rightRadius, (float) rightRadius, (float) rightRadius});
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, unselectDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        return stateListDrawable;
    }
}
