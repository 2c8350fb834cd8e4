package com.quavatro.cyvozo.common.widget.wheel;

/**
 * Told when a wheel's current item changes, with the index it had and the index it has now.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
