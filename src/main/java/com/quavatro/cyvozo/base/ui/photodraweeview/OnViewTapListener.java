package com.quavatro.cyvozo.base.ui.photodraweeview;

import android.view.View;

/**
 * Hears a tap anywhere on the photo view (x and y in the view's pixels).
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
