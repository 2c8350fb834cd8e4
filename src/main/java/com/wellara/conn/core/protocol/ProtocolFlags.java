/*
 * Single-byte frame flag values and tests of bit 0x80. FLAG_B is FLAG_A with that bit added (0x09
 * | 0x80 = 0x89), and BROADCAST is the same object as FLAG_B.
 */
package com.wellara.conn.core.protocol;

import com.wellara.conn.core.uint.UInt8;

public class ProtocolFlags {

    /**
     * 0x09
     */
    public static final UInt8 FLAG_A = UInt8.of(0x09);
    /**
     * 0x89
     */
    public static final UInt8 FLAG_B = UInt8.of(0x89);
    /**
     * Room connection frames carry the extra header (high bit).
     */
    public static final UInt8 BROADCAST = FLAG_B;

    /**
     * 检查byte最高有效位 0x80
     */
    public static boolean isHighBitSet(byte b) {
        return (b & 0x80) == 0x80;
    }

    /**
     * 检查int最高有效位 0x80
     */
    public static boolean isHighBitSet(int i) {
        // Only bit 7 is tested, so 0x180 gives true and 0x100 gives false.
        return (i & 0x80) == 0x80;
    }
}
