package com.quavatro.cyvozo.base.ui.topbar.base;

import android.content.Context;

/** Hands a {@link CommonNavigator} its titles and its indicator. */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    /** The indicator drawn under the titles; null for none. */
    public abstract IndicatorView getIndicator(Context context);
}
