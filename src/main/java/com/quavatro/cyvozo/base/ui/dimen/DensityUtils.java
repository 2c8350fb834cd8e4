package com.quavatro.cyvozo.base.ui.dimen;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;

/**
 * Unit conversions between dp, sp and pixels, and the screen's size, from a context's display
 * metrics. Pixel results are rounded to the nearest whole pixel.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(sp * metrics(context).scaledDensity);
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }

    /**
     * A size in pixels given back in sp, for TextView.setTextSize.
     */
    public static float scaleTextSize(Context context, float px) {
        return px / metrics(context).scaledDensity;
    }

    /**
     * dp across, by the display's horizontal dots per inch.
     */
    public static int dpToWidthPx(Context context, float dp) {
        return Math.round(dp * metrics(context).xdpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * dp down, by the display's vertical dots per inch.
     */
    public static int dpToHeightPx(Context context, float dp) {
        return Math.round(dp * metrics(context).ydpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static int getScreenWidth(Context context) {
        return WindowUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return WindowUtils.getScreenHeight(context);
    }

    public static int getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    public static Point getScreenSize(Context context) {
        return new Point(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * The screen height below the given y.
     */
    public static int remainingHeight(Context context, int topY) {
        return getScreenHeight(context) - topY;
    }

    public static int getStatusBarHeight(Context context) {
        return WindowUtils.getStatusBarHeight(context);
    }

    public static int getDimenPx(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }
}
