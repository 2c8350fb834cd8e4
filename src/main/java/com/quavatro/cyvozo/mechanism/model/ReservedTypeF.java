package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Reserved type f.
 */
public class ReservedTypeF {
    /**
     * Instantiates a new Reserved type f.
     */
    public ReservedTypeF() {
    }
}
