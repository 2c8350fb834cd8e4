/*
 * Wraps one int count as an event object, stored unchanged.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

public class CountEvent {
    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
