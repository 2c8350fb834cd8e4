package com.wellara.conn.core.timer;

/**
 * A reply did not arrive in time: id 0 handshake, 1 login, 2 subscribe.
 */
public class TimeoutEvent {
    public final int id;
    public final long timeoutMillis;

    public TimeoutEvent(int id, long timeoutMillis) {
        this.id = id;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public String toString() {
        return "TimeoutEvent{id=" + id + ", timeoutMillis=" + timeoutMillis + '}';
    }
}
