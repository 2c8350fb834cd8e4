/*
 * Immutable holder of two ints, set once in the constructor and only read back through the two
 * getters.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.entity;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
