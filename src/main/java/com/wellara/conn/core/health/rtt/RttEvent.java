package com.wellara.conn.core.health.rtt;

/**
 * Heartbeat round trip, in ms, posted by HeartbeatTask as a user event.
 */
public class RttEvent {
    public final long rtt;

    public RttEvent(long rtt) {
        this.rtt = rtt;
    }

    @Override
    public String toString() {
        return "RttEvent{rtt=" + rtt + '}';
    }
}
