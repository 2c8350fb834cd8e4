/*
 * Mutable pair of two int values with no equality or hashing of its own.
 */
package com.cyvozo.gift.delegate.model;

public class IntPair {

    public int first;

    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
