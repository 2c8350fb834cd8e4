/*
 * Mutable int box: callers read and overwrite the public value field in place.
 */
package com.quavatro.cyvozo.business.shortvideo.model;

public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
