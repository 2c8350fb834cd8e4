package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Reserved type d.
 */
public class ReservedTypeD {
    /**
     * Instantiates a new Reserved type d.
     */
    public ReservedTypeD() {
    }
}
