/*
 * Mutable int pair; extra stays 0 until assigned.
 */
package com.quavatro.cyvozo.component.api.entity;

public class ValueHolder {
    public int value;
    public int extra;

    public ValueHolder(int v) {
        this.value = v;
    }
}
