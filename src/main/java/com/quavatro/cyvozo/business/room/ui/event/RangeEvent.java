/*
 * Holds an int minimum and maximum; the constructor stores both as given and does not check that
 * minValue is at most maxValue.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class RangeEvent {
    public int minValue;
    public int maxValue;

    public RangeEvent(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
