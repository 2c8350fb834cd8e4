/*
 * Wraps one boolean enabled state, set by the constructor and still publicly writable.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class EnabledEvent {

    public boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
