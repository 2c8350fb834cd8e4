/*
 * Serializes an outbound InkeProtocol into one ByteBuf, writing fields in the same order
 * MessageDecoder reads them. Before writing, it fills body from text when body is empty. For
 * flagged messages it also fills header with gzip-compressed headerJson. Both length fields are
 * recomputed from the bytes actually written, so any stale bodyLength or headerLength on the
 * object is overwritten.
 */
package com.wellara.conn.core.codec;

import android.text.TextUtils;

import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.protocol.ProtocolFlags;
import com.wellara.conn.core.support.GzipUtils;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class MessageEncoder extends MessageToMessageEncoder<InkeProtocol> implements ConnCodec {

    public MessageEncoder() {
        super(InkeProtocol.class);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, InkeProtocol msg, List<Object> out) {
        out.add(encodeMessage(msg));
    }

    public ByteBuf encodeMessage(InkeProtocol protocol) {
        // totalLength only sets the initial capacity; the heap buffer grows if the written fields
        // turn out longer.
        ByteBuf buf = Unpooled.buffer(protocol.totalLength());
        protocol.mark.write(buf);
        protocol.version.write(buf);
        protocol.basicFlags.write(buf);
        protocol.command.write(buf);
        protocol.sequence.write(buf);
        protocol.uid.write(buf);
        protocol.session.write(buf);
        protocol.resultCode.write(buf);

        // text is used only when no body bytes exist, so a body already set, for example by
        // MessageEncryptHandler, takes precedence over text.
        if (Utils2.isNullOrEmpty(protocol.body) && !TextUtils.isEmpty(protocol.text)) {
            protocol.body = Utils2.toBytes(protocol.text);
        }
        protocol.bodyLength = UInt16.of(protocol.body.length);
        protocol.bodyLength.write(buf);
        buf.writeBytes(protocol.body);

        // This is the same first-byte flag that makes the frame decoder wait for a trailing 4-byte
        // length and header.
        if (ProtocolFlags.isHighBitSet(protocol.mark.value())) {
            if (Utils2.isNullOrEmpty(protocol.header) && !TextUtils.isEmpty(protocol.headerJson)) {
                protocol.header = GzipUtils.compress(Utils2.toBytes(protocol.headerJson));
            }
            protocol.headerLength = UInt32.of(protocol.header.length);
            protocol.headerLength.write(buf);
            buf.writeBytes(protocol.header);
        }
        return buf;
    }

}
