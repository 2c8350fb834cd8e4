/*
 * Wraps an unsigned 32-bit number in a signed int field. value() exposes it as a non-negative
 * long, and write and read move it as four bytes of a Netty ByteBuf.
 */
package com.wellara.conn.core.uint;

import com.wellara.conn.core.support.Utils2;

import io.netty.buffer.ByteBuf;

public final class UInt32 {

    /**
     * Accepts 0..4294967295 only. For 4294967295 the int cast stores -1, and value() masks it back
     * to 4294967295. Zero reuses one shared instance.
     */
    public static UInt32 of(long value) {
        if (value == 0) {
            return ZERO;
        }
        Utils2.checkArgument((value & 0xFFFFFFFFL) == value);
        return new UInt32((int) value & 0xFFFFFFFF);
    }

    private static final UInt32 ZERO = new UInt32(0);

    /**
     * Reading this public field directly shows values of 2^31 or more as negative; value() gives
     * the unsigned form.
     */
    public final int value;

    private UInt32(int value) {
        this.value = value;
    }

    public long value() {
        return value & 0xFFFFFFFFL;
    }

    public void write(ByteBuf buffer) {
        buffer.writeInt(value);
    }

    public static UInt32 read(ByteBuf buf) {
        return UInt32.of(buf.readUnsignedInt());
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UInt32 UInt32 = (com.wellara.conn.core.uint.UInt32) o;
        return value == UInt32.value;
    }

    @Override public int hashCode() {
        return value;
    }

    /**
     * Prints the raw signed int, so 4294967295 appears as -1.
     */
    @Override public String toString() {
        return "UInt32{" + value + "}";
    }
}
