package com.wellara.conn.core.protocol;

import com.wellara.conn.core.uint.UInt16;

/**
 * Values of the version field of a frame.
 */
public final class ProtocolVersions {

    public static final UInt16 PLAIN = UInt16.of(1);
    /**
     * A user connection that does the RSA/RC4 handshake.
     */
    public static final UInt16 HANDSHAKE = UInt16.of(2);
    /**
     * A room (broadcast) connection.
     */
    public static final UInt16 STANDARD = PLAIN;
    public static final UInt16 DEFAULT = PLAIN;

    private ProtocolVersions() {
    }
}
