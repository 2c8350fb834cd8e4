/*
 * Wraps one int index, set by the constructor with no range check.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class IndexEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
