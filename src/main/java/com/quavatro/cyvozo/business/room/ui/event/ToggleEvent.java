/*
 * Wraps one boolean toggle, set by the constructor and still publicly writable.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class ToggleEvent {
    public boolean toggle;

    public ToggleEvent(boolean toggle) {
        this.toggle = toggle;
    }
}
