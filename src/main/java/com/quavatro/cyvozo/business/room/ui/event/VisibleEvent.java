/*
 * Wraps one boolean visible state, set by the constructor and publicly writable.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class VisibleEvent {
    public boolean visible;

    public VisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
