/*
 * Data holder for how the app's UI is skinned: bottom tab icons in normal and pressed states, the
 * start icon in three states, bottom font colours, label colour gradients, and the title bar's
 * gradient colour and icon. Its field names keep snake_case, and every value is held as a string.
 */
package com.quavatro.cyvozo.business.skin.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.List;

public class AppConfigDataEntity implements Serializable {
    public BottomIcon bottom_icon;
    public List<String> bottom_font_color;
    public List<GradientColor> label_color;
    public GradientColor title_bar_color;
    public String title_bar_icon;

    public static class BottomIcon implements ProguardKeep {
        public String home_normal;
        public String home_pressed;
        public String follow_normal;
        public String follow_pressed;
        public String nearby_normal;
        public String nearby_pressed;
        public String me_normal;
        public String me_pressed;
        public String start;
        public String start_in;
        public String start_in_pressed;
    }

    /**
     * A gradient is a pair of colour strings, one for the start and one for the end.
     */
    public static class GradientColor implements ProguardKeep {
        public String start_color;
        public String end_color;
    }
}
