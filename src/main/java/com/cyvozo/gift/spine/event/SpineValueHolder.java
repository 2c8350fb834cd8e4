/*
 * Wraps one mutable Object so it can be passed and replaced by reference.
 */
package com.cyvozo.gift.spine.event;

public class SpineValueHolder {
    public Object value;

    public SpineValueHolder(Object v) {
        value = v;
    }
}
