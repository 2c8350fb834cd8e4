/*
 * Holds a public int count and a long timestamp; the one-argument constructor leaves timestamp at
 * 0, and the two-argument constructor sets both.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

public class TimedCount {
    public int count;
    public long timestamp = 0;

    public TimedCount(int count) {
        this.count = count;
    }

    public TimedCount(int count, long timestamp) {
        this.count = count;
        this.timestamp = timestamp;
    }
}
