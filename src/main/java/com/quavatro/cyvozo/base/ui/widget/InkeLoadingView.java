package com.quavatro.cyvozo.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The readable torviNor.widget.InkeLoadingView (a centred spinner) with the show and hide that
 * screens call around their loads.
 */
public class InkeLoadingView extends torviNor.widget.InkeLoadingView {

    public InkeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
