package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Int pair.
 */
public class IntPair {
    public int first;
    public int second;

    /**
     * Instantiates a new Int pair.
     *
     * @param index the index
     */
    public IntPair(int index) {
        this.first = index;
    }

    /**
     * Instantiates a new Int pair.
     *
     * @param first
     * @param second
     */
    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
