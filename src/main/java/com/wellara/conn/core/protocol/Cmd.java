package com.wellara.conn.core.protocol;

import com.wellara.conn.core.uint.UInt16;

/**
 * Command numbers of the long-connection protocol (the command field of a frame).
 */
public final class Cmd {

    /**
     * The handshake travels unencrypted (its body is RSA-sealed), so it is the plain request.
     */
    public static final UInt16 HANDSHAKE = UInt16.of(0x0001);
    public static final UInt16 LOGIN = UInt16.of(0x0002);
    public static final UInt16 LOGOUT = UInt16.of(0x0003);
    public static final UInt16 HEARTBEAT = UInt16.of(0x0004);
    public static final UInt16 SYNC = UInt16.of(0x0005);
    public static final UInt16 PUSH = UInt16.of(0x0006);
    public static final UInt16 SYNC_PUSH = UInt16.of(0x0007);
    public static final UInt16 PUSH_ACK = UInt16.of(0x0008);
    public static final UInt16 VALIDATE = UInt16.of(0x0009);
    public static final UInt16 VALIDATE_RESPONSE = UInt16.of(0x000A);
    public static final UInt16 SUBSCRIBE = UInt16.of(0x000B);

    public static final UInt16 PLAIN_REQUEST = HANDSHAKE;
    public static final UInt16 PLAIN_RESPONSE = UInt16.of(0x000C);
    public static final UInt16 PLAIN_NOTIFY = UInt16.of(0x000D);

    private Cmd() {
    }
}
