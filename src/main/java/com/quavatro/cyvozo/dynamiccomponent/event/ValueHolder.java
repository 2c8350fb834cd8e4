/*
 * Holds an int in a private field that the constructor sets and that only getValue reads.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
