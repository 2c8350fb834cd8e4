/*
 * Callback reporting a position together with its new checked state.
 */
package com.quavatro.cyvozo.business.hall.listener;

public interface CheckedChangeListener {
    void onCheckedChange(int position, boolean checked);
}
