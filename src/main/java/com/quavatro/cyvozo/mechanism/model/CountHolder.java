/*
 * Mutable public holder for a single int count, set at construction.
 */
package com.quavatro.cyvozo.mechanism.model;

public class CountHolder {
    public int count;
    public CountHolder(int count) {
        this.count = count;
    }
}
