/*
 * Builds backgrounds and text colours for tag labels and other views, from colour resources, '#'
 * colour strings or comma-separated channel numbers. applyTagStyle pairs a selector background
 * with a ColorStateList taken from the same TAG_COLORS index. An unselected tag gets a fixed fill,
 * a thin outline and text in the index colour; a selected tag is filled with that colour and gets
 * fixed text. The remaining helpers create GradientDrawables with a solid fill or a gradient and
 * uniform or per-corner radii. Resource colours and dp-to-pixel conversion both go through
 * AppContext's context.
 */
package com.quavatro.cyvozo.user.label.style;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

/**
 * 标签样式帮助类
 * 提供标签不同状态下的样式设置
 */
public class LabelStyleHelper {
    
    // 预定义的标签颜色数组
    private static int[] TAG_COLORS = {
        R.color.inke_color_501, R.color.inke_color_502, R.color.inke_color_503,
        R.color.inke_color_504, R.color.inke_color_505, R.color.inke_color_506, 
        R.color.inke_color_507, R.color.inke_color_508, R.color.inke_color_509,
        R.color.inke_color_510, R.color.inke_color_511, R.color.inke_color_512,
        R.color.inke_color_513, R.color.inke_color_514, R.color.inke_color_515
    };

    /**
     * 创建标签选择器背景
     * @param colorIndex 颜色索引
     * @param cornerRadius 圆角半径
     * @return StateListDrawable
     */
    private static StateListDrawable createSelectorDrawable(int colorIndex, int cornerRadius) {
        // The valid range is 0 to getColorCount() - 1, which is 0 to 14 for the fifteen colours;
        // any other index returns null, and applyTagStyle then leaves the background alone.
        if (colorIndex < 0 || colorIndex >= TAG_COLORS.length) {
            return null;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        
        // 未选中状态
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(getThemeColor(R.color.inke_color_29));
        normalDrawable.setCornerRadius(cornerRadius);
        // The outline is 0.5dp converted to pixels and uses the index colour, so the unselected
        // tag still shows its colour at the edge.
        normalDrawable.setStroke(DensityUtils.dpToPx(AppContext.getContext(), 0.5f), 
                               getThemeColor(TAG_COLORS[colorIndex]));
        // A negative attribute means "not selected". StateListDrawable uses the first state set
        // that matches, so a selected view skips this entry and falls to the filled one below.
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, normalDrawable);

        // 选中状态
        GradientDrawable pressedDrawable = new GradientDrawable();
        // The selected look has no stroke; the fill takes the index colour and the corner radius
        // matches the unselected drawable.
        pressedDrawable.setColor(getThemeColor(TAG_COLORS[colorIndex]));
        pressedDrawable.setCornerRadius(cornerRadius);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);

        return stateListDrawable;
    }

    /**
     * 创建文本颜色列表
     * @param colorIndex 颜色索引
     * @return ColorStateList
     */
    private static ColorStateList createTextColorList(int colorIndex) {
        if (colorIndex < 0 || colorIndex >= TAG_COLORS.length) {
            return null;
        }

        // Each colour pairs with the state set at the same position: selected text uses
        // inke_color_12, unselected text uses the tag colour, and the empty set is a fallback that
        // also uses the tag colour.
        int[] colors = new int[]{
            getThemeColor(R.color.inke_color_12), 
            getThemeColor(TAG_COLORS[colorIndex]),
            getThemeColor(TAG_COLORS[colorIndex])
        };
        
        int[][] states = new int[][]{
            {android.R.attr.state_selected},
            {-android.R.attr.state_selected},
            new int[]{}
        };
        
        return new ColorStateList(states, colors);
    }

    /**
     * 获取颜色资源对应的颜色值
     * @param colorRes 颜色资源ID
     * @return 颜色值
     */
    private static int getThemeColor(int colorRes) {
        // Colours are resolved against the application context from AppContext rather than the
        // view's own context.
        return ContextCompat.getColor(AppContext.getContext(), colorRes);
    }

    /**
     * 应用标签样式
     * @param textView 目标TextView
     * @param index 样式索引
     * @param radius 圆角半径(dp)
     */
    public static void applyTagStyle(TextView textView, int index, int radius) {
        // The radius parameter is in dp and is converted to pixels once here; the text colours
        // don't depend on it.
        int radiusPx = DensityUtils.dpToPx(AppContext.getContext(), radius);
        StateListDrawable drawable = createSelectorDrawable(index, radiusPx);
        ColorStateList textColor = createTextColorList(index);

        // An out-of-range index makes both helpers return null, so neither the background nor the
        // text colour is changed.
        if (drawable != null) {
            textView.setBackground(drawable);
        }

        if (textColor != null) {
            textView.setTextColor(textColor);
        }
    }

    /**
     * 获取支持的颜色数量
     * @return 颜色数量
     */
    public static int getColorCount() {
        // Keeping an index such as position % getColorCount() inside this count keeps
        // applyTagStyle within TAG_COLORS.
        return TAG_COLORS.length;
    }

    /**
     * 应用圆角背景样式
     * @param textView 目标TextView
     * @param colorRes 颜色资源ID
     * @param radius 圆角半径(dp)
     */
    public static void applyRoundedStyle(TextView textView, int colorRes, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // colorRes is a colour resource id, not a colour value, and is resolved through
        // getThemeColor.
        drawable.setColor(getThemeColor(colorRes));
        drawable.setCornerRadius(DensityUtils.dpToPx(AppContext.getContext(), radius));
        textView.setBackground(drawable);
    }

    /**
     * 设置纯色背景
     * @param view 目标View
     * @param color 颜色值
     * @param cornerRadius 圆角半径(dp)
     */
    public static void setSolidBackground(android.view.View view, String color, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        try {
            // Color.parseColor takes forms such as "#RRGGBB". A bad or null string is caught and
            // only printed, so the view still gets a rounded drawable, just without a fill colour.
            gradientDrawable.setColor(android.graphics.Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(AppContext.getContext(), cornerRadius));
        view.setBackground(gradientDrawable);
    }

    /**
     * 设置渐变背景
     * @param view 目标View
     * @param colorList 颜色列表
     * @param cornerRadius 圆角半径(dp)
     * @param strokeColor 描边颜色
     * @param strokeWidth 描边宽度(px)
     * @param alpha 透明度(0-255)
     */
    public static void setGradientBackground(android.view.View view, 
                                           ArrayList<String> colorList, 
                                           int cornerRadius, 
                                           String strokeColor, 
                                           int strokeWidth, 
                                           int alpha) {
        float[] cornerRadiusArray = null;
        // A radius of 0 or less leaves the array null, so no radii are set and the corners stay
        // square. Eight entries are needed because setCornerRadii takes an x and y pair for each
        // of the four corners.
        if (cornerRadius > 0) {
            cornerRadiusArray = new float[8];
            float radius = DensityUtils.dpToPx(AppContext.getContext(), cornerRadius);
            for (int i = 0; i < cornerRadiusArray.length; i++) {
                cornerRadiusArray[i] = radius;
            }
        }
        setGradientBackgroundWithRadii(view, colorList, cornerRadiusArray, strokeColor, strokeWidth, alpha);
    }

    /**
     * 设置带自定义圆角的渐变背景
     * @param view 目标View
     * @param colorList 颜色列表
     * @param cornerRadiusArray 各个角的圆角半径数组
     * @param strokeColor 描边颜色
     * @param strokeWidth 描边宽度(px)
     * @param alpha 透明度(0-255)
     */
    public static void setGradientBackgroundWithRadii(android.view.View view, 
                                                    ArrayList<String> colorList, 
                                                    float[] cornerRadiusArray, 
                                                    String strokeColor, 
                                                    int strokeWidth, 
                                                    int alpha) {
        // With a null or empty list the method returns at once and the view keeps its current
        // background.
        if (colorList == null || colorList.size() < 1) {
            return;
        }
        
        try {
            int[] colors = new int[colorList.size()];
            for (int i = 0; i < colors.length; i++) {
                // Each entry goes through Color.parseColor, not parseColorString, so these must be
                // '#' strings. Any bad entry jumps to the catch, and the view keeps its old
                // background.
                colors[i] = android.graphics.Color.parseColor(colorList.get(i));
            }
            
            GradientDrawable gradientDrawable;
            // Two or more colours make a left-to-right gradient; exactly one gives a solid fill.
            if (colors.length > 1) {
                gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, 
                    colors
                );
            } else {
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(colors[0]);
            }
            
            // The alpha, 0 to 255, applies to the whole drawable, stroke included.
            gradientDrawable.setAlpha(alpha);
            
            // The stroke is drawn only when a colour is given and the width is above 0; the width
            // is used as raw pixels with no dp conversion.
            if (!TextUtils.isEmpty(strokeColor) && strokeWidth > 0) {
                gradientDrawable.setStroke(strokeWidth, android.graphics.Color.parseColor(strokeColor));
            }
            
            // A null or empty array skips the radii; a non-empty one should hold eight values.
            if (cornerRadiusArray != null && cornerRadiusArray.length > 0) {
                gradientDrawable.setCornerRadii(cornerRadiusArray);
            }
            
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置右侧圆角背景（左侧直角）
     * @param view 目标View
     * @param color 颜色值
     * @param cornerRadius 圆角半径(dp)
     */
    public static void setRightRoundedBackground(android.view.View view, String color, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        try {
            // Unlike setSolidBackground, this parses comma-separated decimal channels. A "#FF0000"
            // string fails parseInt inside parseColorString, which returns opaque black without
            // throwing.
            gradientDrawable.setColor(parseColorString(color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int radiusPx = DensityUtils.dpToPx(AppContext.getContext(), cornerRadius);
        // The pairs run top-left, top-right, bottom-right, bottom-left; zeros in the first and
        // last pair keep the left corners square.
        float[] radiusArray = new float[]{0, 0, radiusPx, radiusPx, radiusPx, radiusPx, 0, 0};
        gradientDrawable.setCornerRadii(radiusArray);

        view.setBackground(gradientDrawable);
    }

    /**
     * 设置左侧圆角背景（右侧直角）
     * @param view 目标View
     * @param color 颜色值
     * @param cornerRadius 圆角半径(dp)
     */
    public static void setLeftRoundedBackground(android.view.View view, String color, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        try {
            gradientDrawable.setColor(parseColorString(color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int radiusPx = DensityUtils.dpToPx(AppContext.getContext(), cornerRadius);
        // This mirrors setRightRoundedBackground: the middle two pairs are zero, so the right
        // corners stay square.
        float[] radiusArray = new float[]{radiusPx, radiusPx, 0, 0, 0, 0, radiusPx, radiusPx};
        gradientDrawable.setCornerRadii(radiusArray);

        view.setBackground(gradientDrawable);
    }

    /**
     * 设置上侧圆角渐变背景
     * @param view 目标View
     * @param colorList 颜色列表(至少包含2个颜色)
     * @param cornerRadius 圆角半径(dp)
     */
    public static void setTopRoundedGradientBackground(android.view.View view, ArrayList<String> colorList, int cornerRadius) {
        // At least two colours are required; any entries after the second are ignored.
        if (colorList == null || colorList.size() < 2) {
            return;
        }

        try {
            // The gradient runs diagonally from top-left to bottom-right, and both colours go
            // through parseColorString, so they use the channel-number format.
            GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, 
                new int[]{parseColorString(colorList.get(0)), parseColorString(colorList.get(1))}
            );
            
            int radiusPx = DensityUtils.dpToPx(AppContext.getContext(), cornerRadius);
            // Only the first two pairs, top-left and top-right, are rounded; the bottom corners
            // stay square.
            float[] cornerRadiusArray = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, 0, 0, 0, 0};
            gradientDrawable.setCornerRadii(cornerRadiusArray);
            
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads decimal channels in the order r,g,b,a. A missing g or b becomes 255 and alpha defaults
     * to 255. For example, "255,0" gives r=255, g=0, b=255, so Color.argb(255, 255, 0, 255).
     */
    public static int parseColorString(String colorString) {
        int defaultColor = 0xFF000000; // 默认黑色

        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        }

        // split never returns null, but a string made only of commas, such as ",", yields a
        // zero-length array, which the check below turns into black.
        String[] hexArray = colorString.split(",");
        if (hexArray == null || hexArray.length == 0) {
            return defaultColor;
        }

        try {
            // Alpha stays 255 unless there are four or more parts.
            int a = 255, r, g, b;

            switch (hexArray.length) {
                case 1:
                    r = Integer.parseInt(hexArray[0]);
                    g = b = 255;
                    break;
                case 2:
                    r = Integer.parseInt(hexArray[0]);
                    g = Integer.parseInt(hexArray[1]);
                    b = 255;
                    break;
                case 3:
                    r = Integer.parseInt(hexArray[0]);
                    g = Integer.parseInt(hexArray[1]);
                    b = Integer.parseInt(hexArray[2]);
                    break;
                case 4:
                    // With four parts the last one is alpha, so "10,20,30,128" gives a colour at
                    // about half opacity.
                    a = Integer.parseInt(hexArray[3]);
                    r = Integer.parseInt(hexArray[0]);
                    g = Integer.parseInt(hexArray[1]);
                    b = Integer.parseInt(hexArray[2]);
                    break;
                // With more than four parts the first four are read as with four parts, and the
                // rest are ignored.
                default:
                    r = Integer.parseInt(hexArray[0]);
                    g = Integer.parseInt(hexArray[1]);
                    b = Integer.parseInt(hexArray[2]);
                    a = Integer.parseInt(hexArray[3]);
                    break;
            }

            // 返回颜色值
            return Color.argb(a, r, g, b);

        } catch (NumberFormatException e) {
            // parseInt does not trim, so "0, 0, 0" fails on " 0". The error is printed and control
            // falls through to the black default below; any other Throwable returns black
            // directly.
            e.printStackTrace();
        } catch (Throwable mE) {
            // 其他异常返回默认颜色
            return defaultColor;
        }

        // Reached only after a NumberFormatException was caught above.
        return defaultColor;
    }
}
