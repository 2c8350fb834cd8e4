/*
 * Draws a row of thin vertical bars across the view's width, all starting at the minimum height.
 * initBars builds the row once, on the first layout with a nonzero width. updateBar sets the
 * height of the first bar at or past a given x from a decibel level, and onDraw colours each bar
 * by its x: below disableLength it is disabledColor, below playIndex activeColor, otherwise
 * inactiveColor. The setters and updateBar use postInvalidate.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicWaveView extends View {

    public static final int inactiveColor = Color.parseColor("#33333333");
    public static final int disabledColor = Color.parseColor("#333333");
    public static final int activeColor = Color.parseColor("#04C7B7");

    private Paint paint;
    private float strokeWidth;
    private float barGap;
    private int minBarHeight;

    private int playIndex;
    private int disableLength;

    static class WaveBar {
        int x;
        int height;

        public WaveBar(int x, int height) {
            this.x = x;
            this.height = height;
        }
    }

    private final List<WaveBar> bars = new ArrayList<>();

    public MusicWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Pixels per dp; stroke, gap and minimum height are all scaled by it.
        float density = DensityUtils.dpToPx(context, 1.0F);

        strokeWidth = 1 * density;
        barGap = density * 0.5f;
        minBarHeight = (int) (5 * density);

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initBars();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int baseHeight = getMeasuredHeight() / 2;
        for (WaveBar bar : bars) {
            int color = inactiveColor;
            if (bar.x < disableLength) {
                color = disabledColor;
            } else if (bar.x < playIndex) {
                color = activeColor;
            }
            if (paint.getColor() != color) {
                paint.setColor(color);
            }
            canvas.drawLine(bar.x, baseHeight - bar.height / 2, bar.x, baseHeight + bar.height / 2, paint);
        }
    }

    public void initBars() {
        int width = getMeasuredWidth();
        if (width == 0) return;
        // Once filled the row is never rebuilt, so later size changes keep the bars from the first
        // layout.
        if (bars.size() > 0) return;
        synchronized (bars) {
            // Bars sit one stroke plus one gap apart starting at x 0; at 3 px per dp the pitch is
            // 4.5 px and x values truncate to 0, 4, 9, 13. The last bar may land at or past the
            // right edge.
            float x = -(strokeWidth + barGap);
            while (x < width) {
                x = x + strokeWidth + barGap;
                bars.add(new WaveBar((int) x, minBarHeight));
            }
        }
    }

    public void setDisableLength(int progressWidth) {
        disableLength = progressWidth;
        postInvalidate();
    }

    public void setPlayIndex(int index) {
        playIndex = index;
        postInvalidate();
    }

    /**
     * decibel is read as a percentage of view height: on a 200 px view, 40 gives 80 px, while 1
     * gives 2 px and is raised to minBarHeight.
     */
    private int toBarHeight(int decibel) {
        int height = getHeight();
        return (int) Math.max(minBarHeight, decibel * 1.0f / 100 * height);
    }

    private int lastWidth;

    public void updateBar(int decibel, int width) {
        if (width > getWidth()) return;
        // A width beyond the view or equal to the previous call changes nothing.
        if (width == lastWidth) return;
        lastWidth = width;

        synchronized (bars) {
            for (WaveBar bar : bars) {
                if (bar.x < width) continue;
                bar.height = toBarHeight(decibel);
                postInvalidate();
                break;
            }
        }
    }
}
