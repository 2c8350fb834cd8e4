/*
 * Wraps one int value, set by the constructor with no range check.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class ValueEvent {
    public int value;

    public ValueEvent(int value) {
        this.value = value;
    }
}
