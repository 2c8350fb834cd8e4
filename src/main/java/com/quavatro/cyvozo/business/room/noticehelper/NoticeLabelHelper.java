/*
 * Styles a notice label view with a gradient background through LabelStyleHelper, using a fixed
 * three-entry color list and the caller's color.
 */
package com.quavatro.cyvozo.business.room.noticehelper;

import android.view.View;

import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;

import java.util.ArrayList;

/**
 * 功能:设置广播标签内容
 */
public class NoticeLabelHelper {

    /**
     * 给标签设置样式
     *
     * @param label 广播标签View
     * @param color 颜色
     */
    public static void setupLabels(View label, int color) {
        // A null view is ignored, so callers may pass a label that was never found in the layout.
        if (label == null) {
            return;
        }

        ArrayList<String> colors = new ArrayList<>();
        colors.add("");
        colors.add("");
        colors.add("");
        LabelStyleHelper.setGradientBackground(label, colors, color, "", 1, 255);
    }
}
