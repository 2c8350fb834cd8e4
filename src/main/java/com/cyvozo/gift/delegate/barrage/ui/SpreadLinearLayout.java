/*
 * A LinearLayout with the three standard view constructors, so it can be built in code or inflated
 * from XML with or without a default style.
 */
package com.cyvozo.gift.delegate.barrage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SpreadLinearLayout extends LinearLayout {
    public SpreadLinearLayout(Context context) {
        super(context);
    }

    public SpreadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpreadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Delegates straight to LinearLayout, so measuring behaves exactly like the parent class.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
