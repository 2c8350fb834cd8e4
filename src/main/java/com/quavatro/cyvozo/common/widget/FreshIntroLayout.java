package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A full-screen guide that plays its own animation; the dialog showing it starts the animation
 * through {@link #initIntro()} once the layout has been measured.
 */
public abstract class FreshIntroLayout extends FrameLayout {

    public FreshIntroLayout(Context context) {
        super(context);
    }

    public FreshIntroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreshIntroLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initIntro();
}
