package com.quavatro.cyvozo.common.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Plain backgrounds made in code: filled rectangles with rounded corners, solid or in a
 * left-to-right gradient.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    public static GradientDrawable createRoundRectDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createSolidDrawable(int color) {
        return createRoundRectDrawable(0, color);
    }

    public static GradientDrawable createGradientDrawable(float radius, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
