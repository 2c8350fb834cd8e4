/*
 * Wraps one public, mutable int that the constructor sets.
 */
package com.quavatro.cyvozo.business.room.guard.event;

public class GuardValue {
    public int value;

    public GuardValue(int i) {
        this.value = i;
    }
}
