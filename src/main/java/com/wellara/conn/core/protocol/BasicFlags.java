package com.wellara.conn.core.protocol;

import com.wellara.conn.core.uint.UInt8;

/**
 * Values of the basic-flags byte of a frame.
 */
public final class BasicFlags {

    public static final UInt8 DEFAULT = UInt8.of(0);
    /**
     * A push that wants an ack, and the ack itself.
     */
    public static final UInt8 ACK = UInt8.of(1);

    private BasicFlags() {
    }
}
