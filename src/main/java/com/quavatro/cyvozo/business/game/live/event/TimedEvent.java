/*
 * Pairs a string tag with a long timestamp; both are stored as given, with no checks.
 */
package com.quavatro.cyvozo.business.game.live.event;

public class TimedEvent {
    public String tag;
    public long timestamp;

    public TimedEvent(String tag, long timestamp) {
        this.tag = tag;
        this.timestamp = timestamp;
    }
}
