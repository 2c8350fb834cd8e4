package com.wellara.conn.broadcast;

import com.wellara.conn.core.uint.UInt32;

/**
 * Creates the room (broadcast) connection.
 */
public interface SaFactory {
    BroadcastConnection create(UInt32 userId);
}
