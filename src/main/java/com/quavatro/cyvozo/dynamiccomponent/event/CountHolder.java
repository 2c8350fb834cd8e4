/*
 * Holds one public, mutable int count; the no-argument constructor leaves it at 0.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

public class CountHolder {
    public int count;

    public CountHolder() { }

    public CountHolder(int count) {
        this.count = count;
    }
}
