/*
 * Wraps an unsigned byte in a Java byte, checking the 0..255 range on creation and moving it as
 * one byte of a Netty ByteBuf. Instances for 0, 1 and 2 are shared.
 */
package com.wellara.conn.core.uint;

import com.wellara.conn.core.support.Utils2;

import io.netty.buffer.ByteBuf;

public final class UInt8 {

    private static final UInt8[] CACHE = new UInt8[]{
        new UInt8((byte) 0),
        new UInt8((byte) 1),
        new UInt8((byte) 2)
    };

    private final byte value;

    private UInt8(byte value) {
        this.value = value;
    }

    /**
     * Values 0 through 2 come from the cache, and any value outside 0..255 throws
     * IllegalArgumentException. For 200 the byte cast stores -56, and value() masks it back to
     * 200.
     */
    public static UInt8 of(int value) {
        if (value < 3 && value >= 0) {
            return CACHE[value];
        }
        Utils2.checkArgument((value & 0xFF) == value);
        return new UInt8((byte) ((byte) value & 0xFF));
    }

    public int value() {
        return value & 0xFF;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UInt8 UInt8 = (com.wellara.conn.core.uint.UInt8) o;
        return value == UInt8.value;
    }

    /**
     * Hashes the signed byte, so 200 hashes to -56; equal instances still share a hash.
     */
    @Override public int hashCode() {
        return value;
    }

    /**
     * Prints the signed byte, so 200 shows as -56.
     */
    @Override public String toString() {
        return "UInt8{" + value + '}';
    }

    public void write(ByteBuf buffer) {
        buffer.writeByte(value);
    }

    public static UInt8 read(ByteBuf buf) {
        return UInt8.of(buf.readUnsignedByte());
    }
}
