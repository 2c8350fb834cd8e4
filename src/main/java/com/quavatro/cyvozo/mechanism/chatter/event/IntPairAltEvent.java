/*
 * Holds two ints, set by the constructor in argument order.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

public class IntPairAltEvent {
    public int first;
    public int second;

    public IntPairAltEvent(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
