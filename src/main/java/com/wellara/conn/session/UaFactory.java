package com.wellara.conn.session;

import com.wellara.conn.core.uint.UInt32;

/**
 * Creates the user connection.
 */
public interface UaFactory {
    BaseConnection create(UInt32 userId, boolean supportHandshake);
}
