/*
 * Result codes the server puts in responses. HandshakeHandler rehandshakes on SERVER_REBOOT and
 * RC4_EXPIRED, and on RSA_KEY_EXPIRED it installs the new RSA key first.
 */
package com.wellara.conn.core.protocol;

import com.wellara.conn.core.uint.UInt16;

public final class MessageTypes {

    /**
     * Both zero constants hold 0, so they compare equal to each other.
     */
    public static final UInt16 TYPE_ZERO = UInt16.of(0);
    public static final UInt16 TYPE_ZERO_ALT = UInt16.of(0);

    /**
     * 服务器重启
     */
    public static final UInt16 SERVER_REBOOT = UInt16.of(113);

    public static final UInt16 TYPE_114 = UInt16.of(114);
    /**
     * Rc4密钥过期
     */
    public static final UInt16 RC4_EXPIRED = UInt16.of(115);
    /**
     * RSA密钥过期
     */
    public static final UInt16 RSA_KEY_EXPIRED = UInt16.of(116);
    public static final UInt16 TYPE_117 = UInt16.of(117);
}
