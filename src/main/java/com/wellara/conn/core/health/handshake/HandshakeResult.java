package com.wellara.conn.core.health.handshake;

import com.wellara.conn.core.uint.UInt16;

/**
 * Result of one handshake, posted by HandshakeHandler as a user event.
 */
public class HandshakeResult {
    public final boolean success;
    public final UInt16 resCode;
    public final long cost;

    public HandshakeResult(boolean success, UInt16 resCode, long cost) {
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "HandshakeResult{success=" + success + ", resCode=" + resCode + ", cost=" + cost + '}';
    }
}
