/*
 * Wraps one boolean that is set once and read through isEnabled.
 */
package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Boolean holder.
 */
public class EnabledFlag {
    private boolean enabled;
    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return this.enabled;
    }
}
