package com.quavatro.cyvozo.business.me.view.item;

import android.graphics.Color;

public class ColorUtils {
    /**
     * 解析颜色值，解析失败（包括为空）时返回默认颜色
     *
     * @param color        A standard HTML color. Null or empty string will be handled
     * @param defaultColor Fall back color, returned when color can't be parsed
     * @return A packed color int containing the alpha, red, green, and blue
     * values as described in {@link Color Color}.
     */
    public static int parseColorOr(String color, int defaultColor) {
        // Catches everything Color.parseColor throws, including for null, empty and malformed
        // input, e.g. "red1" returns defaultColor.
        try {
            return Color.parseColor(color);
        } catch (Throwable e) {
            return defaultColor;
        }
    }
}
