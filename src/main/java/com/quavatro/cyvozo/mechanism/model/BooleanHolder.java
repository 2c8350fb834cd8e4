/*
 * Mutable public holder for a single boolean, set at construction.
 */
package com.quavatro.cyvozo.mechanism.model;

public class BooleanHolder {
    public boolean enabled;
    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
