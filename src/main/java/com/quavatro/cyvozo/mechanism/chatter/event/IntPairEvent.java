/*
 * Holds two ints, first and second, taken from the constructor in order.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

public class IntPairEvent {
    public int first;
    public int second;

    public IntPairEvent(int f, int s) {
        first = f;
        second = s;
    }
}
