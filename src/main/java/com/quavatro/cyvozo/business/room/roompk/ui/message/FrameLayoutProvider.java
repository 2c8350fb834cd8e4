/*
 * Declares a single accessor that supplies a FrameLayout to whatever code needs it.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.message;

import android.widget.FrameLayout;

public interface FrameLayoutProvider {

    FrameLayout getFrameLayout();
}
