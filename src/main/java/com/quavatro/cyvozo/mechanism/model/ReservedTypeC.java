package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Reserved type c.
 */
public class ReservedTypeC {
    /**
     * Instantiates a new Reserved type c.
     */
    public ReservedTypeC() {
    }
}
