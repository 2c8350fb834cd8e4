package com.quavatro.cyvozo.base.ui.widget;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The application context seen apart from an activity, so that OverscrollResources can reach the
 * app's own overscroll drawables without going through itself.
 */
public class ContextWrapperEdgeEffect extends ContextWrapper {

    public ContextWrapperEdgeEffect(Context base) {
        super(base);
    }
}
