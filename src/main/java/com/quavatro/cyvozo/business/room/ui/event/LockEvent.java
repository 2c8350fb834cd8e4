/*
 * Holds one boolean lock state, fixed by the constructor through a private final field.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class LockEvent {

    private final boolean locked;

    public LockEvent(boolean locked) {
        this.locked = locked;
    }
}
