package com.quavatro.cyvozo.base.ui.topbar.indicator;

import android.content.Context;

/** A line indicator whose line spans each whole title and moves straight along with the scroll. */
public class LinePagerTransIndicator extends LinePagerIndicator {

    public LinePagerTransIndicator(Context context) {
        super(context);
        setMode(MODE_MATCH_EDGE);
    }
}
