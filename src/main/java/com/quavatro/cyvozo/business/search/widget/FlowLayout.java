package com.quavatro.cyvozo.business.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when one does not fit, with the
 * given spacing between them. With a line limit the children past the last line are not shown,
 * and the listener is told the index of the first one that did not fit.
 */
public class FlowLayout extends ViewGroup {

    /** Told the index of the first child that does not fit in the allowed lines. */
    public interface OnOverflowListener {
        void onOverflow(int firstHiddenIndex);
    }

    private int horizontalSpacing;
    private int verticalSpacing;
    private int maxLine = Integer.MAX_VALUE;
    private OnOverflowListener overflowListener;
    /** Children from this index on are past the line limit (childCount when all fit). */
    private int visibleCount;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
        requestLayout();
    }

    /** At most maxLine lines are shown (0 or less: no limit); listener may be null. */
    public void setMaxLine(int maxLine, OnOverflowListener listener) {
        this.maxLine = maxLine > 0 ? maxLine : Integer.MAX_VALUE;
        this.overflowListener = listener;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        int fitted = count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            boolean newLine = lines == 0 || lineWidth + horizontalSpacing + w > maxWidth;
            if (newLine) {
                if (lines == maxLine) {
                    fitted = i;
                    break;
                }
                if (lines > 0) {
                    usedHeight += lineHeight + verticalSpacing;
                }
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += horizontalSpacing + w;
                lineHeight = Math.max(lineHeight, h);
            }
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        usedHeight += lineHeight;
        boolean overflowChanged = fitted < count && fitted != visibleCount;
        visibleCount = fitted;
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (overflowChanged && overflowListener != null) {
            overflowListener.onOverflow(fitted);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= visibleCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!first && x + horizontalSpacing + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
                first = true;
            }
            if (!first) {
                x += horizontalSpacing;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
            first = false;
        }
    }
}
