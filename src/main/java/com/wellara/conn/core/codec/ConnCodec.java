package com.wellara.conn.core.codec;

/**
 * Marks the pipeline handlers that encode or decode the protocol.
 */
public interface ConnCodec {
}
