/*
 * Mutable wrapper around one int value; the constructor always overwrites the -1 default.
 */
package com.quavatro.cyvozo.business.room.generialrank.event;

public class IntHolder {
    public int value = -1;

    public IntHolder(int value) {
        this.value = value;
    }
}
