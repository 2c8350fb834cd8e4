package com.wellara.conn.core.health.state;

/**
 * The connection's state changed.
 */
public class ConnectStateEvent {
    public final boolean connected;

    public ConnectStateEvent(boolean connected) {
        this.connected = connected;
    }
}
