/*
 * Mutable wrapper around one boolean value.
 */
package com.quavatro.cyvozo.business.room.generialrank.event;

public class BooleanHolder {
    public boolean value = false;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
