package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Boolean holder.
 */
public class FlagHolder {
    /**
     * Fixed at construction; there is no setter.
     */
    private boolean enabled;

    /**
     * Instantiates a new Boolean holder.
     *
     * @param enabled the enabled
     */
    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Is enabled boolean.
     *
     * @return boolean boolean
     */
    public boolean isEnabled(){
        return this.enabled;
    }
}
