/*
 * Paints a view's background as a rounded gradient label. setLabelBackground fills a missing end
 * color from the other one, merges each color with its own alpha string, and drops the second
 * color when both are the same. It then converts the four corner radii from dp to pixels and
 * passes colors and radii to LabelStyleHelper.
 */
package com.quavatro.cyvozo.business.room.generialrank.logic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;

import java.util.ArrayList;

public class GenerialRankViews {

    public static void setLabelBackground(View view, String startColor, String startAlpha, String endColor, String endAlpha, int radiusLeftTop, int radiusRightTop, int radiusLeftBottom, int radiusRightBottom) {
        boolean emptyStart = TextUtils.isEmpty(startColor);
        boolean emptyEnd = TextUtils.isEmpty(endColor);
        if (emptyStart && emptyEnd) {// 都空的情况不处理
            return;
        }
        // 一端为空时用另一端的颜色
        if (emptyStart) {
            startColor = endColor;
        } else if (emptyEnd) {
            endColor = startColor;
        }

        // Example: color #FF0000 with alpha #80 becomes #80FF0000.
        String startColorMerge = mergeHexColor(startColor, startAlpha);
        String endColorMerge = mergeHexColor(endColor, endAlpha);

        ArrayList<String> listColors = new ArrayList<>();
        listColors.add(startColorMerge);
        if (!endColorMerge.equals(startColorMerge)) {// 如果两种颜色值相同就不用加入
            listColors.add(endColorMerge);
        }


        // Eight values, two per corner, filled for left-top, right-top, right-bottom, then
        // left-bottom, with the same x and y radius for each corner; negative radii count as 0.
        float[] radii = new float[8];
        Context context = AppContext.getContext();

        radii[0] = DensityUtils.dpToPx(context, radiusLeftTop < 0 ? 0.0F : radiusLeftTop);
        radii[1] = radii[0];
        radii[2] = DensityUtils.dpToPx(context, radiusRightTop < 0 ? 0.0F : radiusRightTop);
        radii[3] = radii[2];

        radii[4] = DensityUtils.dpToPx(context, radiusRightBottom < 0 ? 0.0F : radiusRightBottom);
        radii[5] = radii[4];
        radii[6] = DensityUtils.dpToPx(context, radiusLeftBottom < 0 ? 0.0F : radiusLeftBottom);
        radii[7] = radii[6];

        LabelStyleHelper.setGradientBackgroundWithRadii(view, listColors, radii, "", -1, 255);

    }

    /**
     * Replaces the source's leading "#" with the whole alpha string. If either string is null or
     * lacks a leading "#", the source is returned unchanged. Lengths are not checked, so "#AA"
     * with "#RRGGBB" yields the eight-digit "#AARRGGBB" form.
     */
    public static String mergeHexColor(String srcHexColor, String oAlphaHexColor) {
        if (srcHexColor != null && oAlphaHexColor != null && srcHexColor.startsWith("#") && oAlphaHexColor.startsWith("#")) {
            return oAlphaHexColor + srcHexColor.substring(1, srcHexColor.length());
        }
        return srcHexColor;
    }
}
