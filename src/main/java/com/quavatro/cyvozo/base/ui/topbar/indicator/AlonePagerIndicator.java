package com.quavatro.cyvozo.base.ui.topbar.indicator;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A line indicator with its own gradient for each page, blended while the pager scrolls. */
public class AlonePagerIndicator extends LinePagerIndicator {

    /** The gradient of one page's line. */
    public static class IndicatorColor {
        public final int startColor;
        public final int endColor;

        public IndicatorColor(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
        }
    }

    private List<IndicatorColor> pageColors = new ArrayList<>();

    public AlonePagerIndicator(Context context) {
        super(context);
    }

    /** One gradient per page, repeated when there are more pages than gradients. */
    public void setColors(List<IndicatorColor> colors) {
        pageColors = colors != null ? colors : new ArrayList<IndicatorColor>();
    }

    public void setColors(IndicatorColor... colors) {
        setColors(Arrays.asList(colors));
    }

    @Override
    protected void applyColor(int position, float positionOffset) {
        if (pageColors.isEmpty()) {
            super.applyColor(position, positionOffset);
            return;
        }
        IndicatorColor from = pageColors.get(Math.abs(position) % pageColors.size());
        IndicatorColor to = pageColors.get(Math.abs(position + 1) % pageColors.size());
        paint.setShader(new LinearGradient(lineRect.left, 0, lineRect.right, 0,
                blend(from.startColor, to.startColor, positionOffset),
                blend(from.endColor, to.endColor, positionOffset), Shader.TileMode.CLAMP));
    }
}
