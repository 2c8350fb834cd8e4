package com.quavatro.cyvozo.base.ui.widget.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.widget.keyboard.handler.KeyboardConflictHandler;

/**
 * Root layout of a screen with a soft keyboard and a switchable panel: each measure pass tells
 * its conflict handler the height it is offered, which tells when the keyboard comes and goes.
 */
public class KPSwitchRootLinearLayout extends LinearLayout {

    private final KeyboardConflictHandler conflictHandler = new KeyboardConflictHandler(this);

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyboardConflictHandler getConflictHandler() {
        return conflictHandler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        conflictHandler.handleBeforeMeasure(MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
