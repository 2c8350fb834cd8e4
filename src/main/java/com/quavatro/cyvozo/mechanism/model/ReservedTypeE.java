package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Reserved type e.
 */
public class ReservedTypeE {
    /**
     * Instantiates a new Reserved type e.
     */
    public ReservedTypeE() {}
}
