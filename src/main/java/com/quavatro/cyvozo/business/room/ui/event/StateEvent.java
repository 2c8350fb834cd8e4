/*
 * Wraps one boolean state, set by the constructor and still publicly writable.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class StateEvent {
    public boolean state;

    public StateEvent(boolean state) {
        this.state = state;
    }
}
