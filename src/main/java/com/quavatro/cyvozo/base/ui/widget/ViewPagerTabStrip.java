package com.quavatro.cyvozo.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside {@link ViewPagerTabs}. It draws the underline of the selected tab and
 * moves it toward the next tab while the pager scrolls.
 */
public class ViewPagerTabStrip extends LinearLayout {
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int underlineThickness;
    /** Fixed underline width in px; 0 makes the underline as wide as its tab. */
    private int underlineWidth;
    private int marginBottom;
    private boolean needScale;
    private float scale = 1f;
    private int specialIndex = -1;
    private int drawableWidth;
    private int type;

    private int position;
    private float positionOffset;

    public ViewPagerTabStrip(Context context) {
        this(context, null);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }

    public void setSelectedUnderlineThickness(int thickness) {
        underlineThickness = thickness;
        invalidate();
    }

    public void setUnderlineWidth(int width) {
        underlineWidth = width;
        invalidate();
    }

    public void setmMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        invalidate();
    }

    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** The tab that shows an arrow under its text when selected. */
    public void setSpecialIndex(int specialIndex) {
        this.specialIndex = specialIndex;
    }

    /** Width of the arrow drawn under the special tab. */
    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Called as the pager scrolls: the underline sits between position and position + 1. */
    public void updateScrollPosition(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0 || underlineThickness <= 0 || position < 0 || position >= count) {
            return;
        }
        View selected = getChildAt(position);
        float left = selected.getLeft();
        float right = selected.getRight();
        if (positionOffset > 0f && position < count - 1) {
            View next = getChildAt(position + 1);
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        if (underlineWidth > 0) {
            float center = (left + right) / 2f;
            left = center - underlineWidth / 2f;
            right = center + underlineWidth / 2f;
        }
        float bottom = getHeight() - marginBottom;
        canvas.drawRect(left, bottom - underlineThickness, right, bottom, underlinePaint);
    }
}
