/*
 * Pairs an int event type with a long timestamp in public fields.
 */
package com.quavatro.cyvozo.mechanism.model;

public class TimedEvent {
    public int type;
    public long timestamp;
    public TimedEvent(int type, long timestamp){
        this.type = type;
        this.timestamp = timestamp;
    }
}
