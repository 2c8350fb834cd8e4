package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Reserved type b.
 */
public class ReservedTypeB {
    /**
     * Instantiates a new Reserved type b.
     */
    public ReservedTypeB() {
    }
}
