/*
 * Turns each complete frame into an InkeProtocol by reading its fixed fields, its body and, when
 * flagged, a gzip-compressed header. ByteToMessageDecoder reaches this class through the
 * overridden decodeFrame, which calls decodeMessage. decodeMessage then calls the superclass
 * decodeFrame explicitly to cut the frame, parses it and releases the slice.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.protocol.ProtocolFlags;
import com.wellara.conn.core.support.GzipUtils;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.core.uint.UInt8;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

import java.io.IOException;
import java.nio.ByteOrder;

public class MessageDecoder extends LengthFieldFrameDecoder implements ConnCodec {
    @Override
    public Object decodeFrame(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        return decodeMessage(ctx, in);
    }

    public MessageDecoder() {
        // body length field: 2 bytes at offset 18; optional header length field: 4 bytes
        super(ByteOrder.BIG_ENDIAN, 18, 2, 4);
    }

    public InkeProtocol decodeMessage(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // The super prefix is required here, because a plain decodeFrame call would re-enter this
        // class's override and recurse.
        ByteBuf frame = (ByteBuf) super.decodeFrame(ctx, in);
        if (frame == null) {
            return null;
        }
        InkeProtocol protocol;
        try {
            protocol = readProtocol(frame);
        } finally {
            // Body and header are copied into byte arrays, so the slice can be released whether or
            // not parsing throws.
            ReferenceCountUtil.release(frame);
        }
        if (ConnectionManager.isDebug()) {
            protocol.dump();
        }
        return protocol;
    }

    private InkeProtocol readProtocol(ByteBuf buf) throws IOException {
        InkeProtocol p = new InkeProtocol();
        UInt8 mark = p.mark = UInt8.read(buf);
        p.version = UInt16.read(buf);
        p.basicFlags = UInt8.read(buf);
        p.command = UInt16.read(buf);
        p.sequence = UInt16.read(buf);
        p.uid = UInt32.read(buf);
        p.session = UInt32.read(buf);
        p.resultCode = UInt16.read(buf);
        // The fields read before this one must span exactly the 18 bytes passed to the superclass
        // as the length-field offset, or the frame size would not match what is parsed.
        p.bodyLength = UInt16.read(buf);
        byte[] body = new byte[p.bodyLength.value()];
        buf.readBytes(body);
        p.body = body;
        if (ProtocolFlags.isHighBitSet(mark.value())) {
            p.headerLength = UInt32.read(buf);
            // The slice leaves buf's reader index where it is and covers the headerLength bytes
            // right after the 4-byte length field. Those bytes are then gzip-decompressed into
            // headerJson.
            ByteBuf header = buf.slice(buf.readerIndex(), p.headerLength.value);
            byte[] headerBytes = new byte[header.readableBytes()];
            header.readBytes(headerBytes);
            p.header = headerBytes;
            p.headerJson = Utils2.fromBytes(GzipUtils.decompress(headerBytes));
        }
        return p;
    }
}
