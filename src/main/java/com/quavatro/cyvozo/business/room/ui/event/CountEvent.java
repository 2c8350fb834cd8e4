/*
 * Wraps one int count, which the constructor sets and callers may later change.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class CountEvent {
    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
