package com.quavatro.cyvozo.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that lets its content be pulled a little past either end and springs
 * back.
 */
public class BouncyHScrollView extends HorizontalScrollView {
    /** How far, in dp, the content may be pulled past an end. */
    private static final int MAX_OVERSCROLL_DP = 30;

    private final int maxOverScrollX;

    public BouncyHScrollView(Context context) {
        this(context, null);
    }

    public BouncyHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BouncyHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxOverScrollX = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                this.maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
