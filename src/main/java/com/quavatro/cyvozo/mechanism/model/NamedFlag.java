/*
 * Pairs a name with a boolean enabled flag in public fields.
 */
package com.quavatro.cyvozo.mechanism.model;

public class NamedFlag {
    public String name;
    public boolean enabled;

    public NamedFlag(String name, boolean enabled) {
        this.enabled = enabled;
        this.name = name;
    }
}
