package com.quavatro.cyvozo.base.ui.photodraweeview;

import android.view.View;

/**
 * Hears a tap on the photo itself; x and y are the tap's place within the photo, from 0 to 1.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
