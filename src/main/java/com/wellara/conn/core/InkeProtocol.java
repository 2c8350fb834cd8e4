/*
 * Mutable frame model for the wire protocol: a 24-byte fixed header of typed unsigned fields,
 * followed by optional header and body byte arrays whose lengths are carried separately. validate
 * checks that those lengths agree with the arrays, and totalLength sums the frame size. text and
 * headerJson hold string forms that toString prints.
 */
package com.wellara.conn.core;

import com.wellara.conn.core.protocol.BasicFlags;
import com.wellara.conn.core.protocol.ProtocolFlags;
import com.wellara.conn.core.protocol.ProtocolVersions;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.core.uint.UInt8;

import java.nio.charset.Charset;

public final class InkeProtocol {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * [00, 24) 固定头部
     */
    public UInt8 mark = ProtocolFlags.FLAG_B;
    public UInt16 version = ProtocolVersions.HANDSHAKE;
    public UInt8 basicFlags = BasicFlags.DEFAULT;
    /**
     * Command, sequence, uid and session start out null; InkeConnection.newPacket fills them in.
     */
    public UInt16 command = null;
    public UInt16 sequence = null;
    public UInt32 uid = null;
    public UInt32 session = null;
    public UInt16 resultCode = UInt16.of(0);

    public UInt16 bodyLength = UInt16.of(0);
    public byte[] body = EMPTY_BYTES;

    public UInt32 headerLength = UInt32.of(0L);
    public byte[] header = EMPTY_BYTES;

    public String text = "";
    public String headerJson = "";

    /**
     * Each declared length must equal its array's length; for example, bodyLength 12 requires a
     * 12-byte body.
     */
    public void validate() {
        Utils2.checkArgument(bodyLength.value() >= 0);
        Utils2.checkArgument(body.length == bodyLength.value());
        Utils2.checkState(headerLength.value() >= 0L);
        Utils2.checkState(header.length == headerLength.value());
    }

    /**
     * Example: a 100-byte body and a 20-byte header give 24 + 100 + 20 = 144.
     */
    public int totalLength() {
        return 24/* the fixed header length */ + bodyLength.value()/* the body length */ + headerLength.value;
    }

    /**
     * Logs the frame (debug builds).
     */
    public void dump() {
        Logger.logDebug("InkeProtocol", toString());
    }

    @Override
    public String toString() {
        return "InkeProtocol{" +
                "mark=" + mark +
                ", version=" + version +
                ", basic=" + basicFlags +
                ", cmd=" + command +
                ", seq=" + sequence +
                ", uid=" + uid +
                ", session=" + session +
                ", rescode=" + resultCode +
                ", bodyLength=" + bodyLength +
                ", headLen=" + headerLength +
                ", text='" + text + '\'' +
                ", headerInJson='" + headerJson + '\'' +
                '}';
    }
}
