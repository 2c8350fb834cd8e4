/*
 * A GradientDrawable that first draws its own fill, then paints up to two rounded-rect strokes on
 * top: an outer one along the bounds and an inner one inset by the outer stroke width.
 * onBoundsChange computes both rectangles, and setCornerRadius records the radius so the strokes
 * follow the fill's corners. draw reuses a single Paint for both strokes, and a colour of 0 turns
 * a stroke off.
 */
package com.cyvozo.gift.delegate.barrage.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

/**
 * 带渐变和双描边的Drawable
 */
public class BorderGradientDrawable extends GradientDrawable {
    private int strokeColor = 0; // 描边颜色
    /**
     * Starts at 1 dp converted to pixels when the drawable is built; the inner stroke width has
     * the same default.
     */
    private float strokeWidth = AndroidUnit.DP.toPx(1.0F); // 描边宽度

    private int innerStrokeColor = 0; // 描边颜色
    private float innerStrokeWidth = AndroidUnit.DP.toPx(1.0F); // 描边宽度

    /**
     * Both rectangles are filled only in onBoundsChange and reused on every draw, so draw
     * allocates nothing.
     */
    private final RectF innerRect = new RectF();
    private final RectF outerRect = new RectF();
    private final Paint strokePaint = new Paint();
    /**
     * Mirrors only radii set through setCornerRadius; it stays 0 otherwise, which gives square
     * stroke corners.
     */
    private float cornerRadius;

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setInnerStrokeColor(int strokeColor) {
        this.innerStrokeColor = strokeColor;
    }

    public void setInnerStrokeWidth(float strokeWidth) {
        this.innerStrokeWidth = strokeWidth;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The inset is the full outer stroke width, or 0 when the outer stroke is off. For
        // example, bounds 0,0,100,40 with width 3 give an inner rect of 3,3,97,37. The inset is
        // computed only here, so stroke colour and width must be set before the bounds are
        // assigned.
        float halfStrokeWidth = strokeColor != 0 ? strokeWidth : 0;
        outerRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        innerRect.set(bounds.left + halfStrokeWidth, bounds.top + halfStrokeWidth, bounds.right - halfStrokeWidth, bounds.bottom - halfStrokeWidth);
    }

    @Override
    public void setCornerRadius(float radius) {
        super.setCornerRadius(radius);
        this.cornerRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Fill first so both strokes are painted over it.
        super.draw(canvas);

        // Skips the strokes when the inset leaves no area, for example bounds narrower than twice
        // the outer width, and before any bounds have been set.
        if (innerRect.width() <= 0 || innerRect.height() <= 0) return;
        final Paint strokePaint = this.strokePaint;

        // 外层边框
        if (strokeColor != 0) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            // Canvas centres a stroke on the rectangle edge, so half of the outer stroke falls
            // outside the bounds.
            canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, strokePaint);
        }

        // 内层
        if (innerStrokeColor != 0) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(innerStrokeColor);
            strokePaint.setStrokeWidth(innerStrokeWidth);
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, strokePaint);
        }
    }
}
