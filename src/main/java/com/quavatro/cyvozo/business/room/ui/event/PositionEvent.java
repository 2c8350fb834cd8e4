/*
 * Wraps one int position, set by the constructor with no range check.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class PositionEvent {
    public int position;
    public PositionEvent(int position) {
        this.position = position;
    }
}
