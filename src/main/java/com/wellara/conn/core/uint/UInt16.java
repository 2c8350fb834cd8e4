/*
 * Wraps an unsigned 16-bit number held in an int. It reads and writes the number as a two-byte
 * field of a Netty ByteBuf and carries it across Android Parcels as a full int. of checks the
 * range and reuses one instance for zero. equals and hashCode compare the stored int, so instances
 * with the same value from of, read or a Parcel match.
 */
package com.wellara.conn.core.uint;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellara.conn.core.support.Utils2;

import io.netty.buffer.ByteBuf;

public final class UInt16 implements Parcelable {

    private static final UInt16 ZERO = new UInt16(0);

    /**
     * Accepts only 0..65535; for example 70000 fails the mask check with IllegalArgumentException.
     * For valid input, the short cast followed by the mask restores the number: 65535 becomes -1
     * as a short and 0xFFFF after masking.
     */
    public static UInt16 of(int value) {
        if (value == 0) {
            return ZERO;
        }
        Utils2.checkArgument((value & 0xFFFF) == value);
        return new UInt16((short) value & 0xFFFF);
    }

    private final int value;

    private UInt16(int value) {
        this.value = value;
    }

    public int value() {
        return value & 0xFFFF;
    }

    /**
     * writeShort keeps the low 16 bits and emits them as two big-endian bytes.
     */
    public void write(ByteBuf buffer) {
        buffer.writeShort(value);
    }

    /**
     * readUnsignedShort yields 0..65535, which always passes the range check in of.
     */
    public static UInt16 read(ByteBuf buf) {
        return UInt16.of(buf.readUnsignedShort());
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UInt16 UInt16 = (com.wellara.conn.core.uint.UInt16) o;
        return value == UInt16.value;
    }

    @Override public int hashCode() {
        return value;
    }

    @Override public String toString() {
        return "UInt16{" + "0x" + Integer.toHexString(value) + '}';
    }

    public static final Creator<UInt16> CREATOR = new Creator<UInt16>() {
        @Override public com.wellara.conn.core.uint.UInt16 createFromParcel(Parcel source) {
            return new UInt16(source);
        }

        @Override public com.wellara.conn.core.uint.UInt16[] newArray(int size) {
            return new UInt16[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes the value as a whole int, which the protected constructor below reads back without a
     * range check.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    protected UInt16(Parcel in) {
        this.value = in.readInt();
    }
}
