package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Reserved type a.
 */
public class ReservedTypeA {
    /**
     * Instantiates a new Reserved type a.
     */
    public ReservedTypeA() {
    }
}
