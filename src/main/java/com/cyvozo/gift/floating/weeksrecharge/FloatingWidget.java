/*
 * Shows the widget inside a parent group or removes it, and reports the outcome as a boolean.
 */
package com.cyvozo.gift.floating.weeksrecharge;

import android.view.ViewGroup;

interface FloatingWidget {
    boolean show(ViewGroup parentView);

    boolean dismiss();
}
