/*
 * Wraps one boolean flag, set by the constructor and still publicly writable.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class FlagEvent {
    public boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
