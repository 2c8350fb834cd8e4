/*
 * Splits an inbound byte stream into whole frames and hands each one on as a retained slice. A
 * frame has four parts: a fixed block of lengthFieldOffset bytes, a length field giving the body
 * size, the body itself, and an optional tail. The tail is present only when the high bit of the
 * frame's first byte is set, and holds a second length field followed by that many more bytes.
 * decodeFrame peeks with absolute reads until the whole frame has arrived, so a partial frame
 * leaves the reader index untouched and is tried again when more bytes come in. Subclasses
 * override decodeFrame to turn the slice into a message.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.core.protocol.ProtocolFlags;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;

import java.nio.ByteOrder;
import java.util.List;

public abstract class LengthFieldFrameDecoder extends ByteToMessageDecoder {
    private final ByteOrder byteOrder;
    private final int lengthFieldOffset;
    private final int lengthFieldLength;
    private final int headerLength;
    /**
     * Width in bytes of the optional second length field that follows the body.
     */
    private final int extraLengthFieldLength;

    public LengthFieldFrameDecoder(ByteOrder byteOrder, int lengthFieldOffset, int lengthFieldLength,
                                   int extraHeaderLength) {
        this.byteOrder = byteOrder;
        this.lengthFieldOffset = lengthFieldOffset;
        this.lengthFieldLength = lengthFieldLength;
        headerLength = lengthFieldOffset + lengthFieldLength;
        extraLengthFieldLength = extraHeaderLength;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // A null result means the frame is incomplete, so nothing is added and nothing is
        // consumed. ByteToMessageDecoder then stops looping until more data arrives.
        Object decoded = decodeFrame(ctx, in);
        if (decoded != null) {
            out.add(decoded);
        }
    }

    protected Object decodeFrame(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // Basic check
        if (in.readableBytes() < 1) {
            return null;
        }

        boolean fullHeader = hasExtraLengthField(in);
        int initialBlockLength = this.lengthFieldOffset;

        // Not enough data?
        int readable = in.readableBytes();
        // With MessageDecoder's settings (offset 18, width 2), fewer than 20 readable bytes means
        // the body length is not yet visible.
        if (readable < initialBlockLength + lengthFieldLength) {
            return null;
        }
        // Read first-length
        int frameLength = readLengthField(in, in.readerIndex() + initialBlockLength, lengthFieldLength);
        // For example, a body length of 10 gives 18 + 2 + 10 = 30 bytes up to the end of the body.
        int expectedReadable = initialBlockLength + lengthFieldLength + frameLength;
        // has trailing length field
        if (fullHeader) {
            // Not enough data?
            if (in.readableBytes() < expectedReadable + extraLengthFieldLength) {
                return null;
            }
            // Read second-length
            int trailerLength = readLengthField(in, in.readerIndex() + expectedReadable, extraLengthFieldLength);
            // A second length of 6 grows the example frame to 30 + 4 + 6 = 40 bytes.
            expectedReadable += extraLengthFieldLength + trailerLength;
        }
        // Not enough data?
        if (in.readableBytes() < expectedReadable) {
            return null;
        }

        int readerIndex = in.readerIndex();
        // The slice shares memory with in and carries its own retained reference, so whoever
        // receives it must release it. Advancing the reader index afterwards marks exactly this
        // frame as consumed.
        ByteBuf frame = in.retainedSlice(readerIndex, expectedReadable);
        in.readerIndex(readerIndex + expectedReadable);
        return frame;
    }

    private boolean hasExtraLengthField(ByteBuf in) {
        return ProtocolFlags.isHighBitSet(in.getByte(in.readerIndex()));
    }

    private int readLengthField(ByteBuf buffer, int offset, int length) {
        long frameLength;
        switch (length) {
            case 4:
                frameLength = buffer.order(byteOrder).getUnsignedInt(offset);
                break;
            case 8:
                frameLength = buffer.order(byteOrder).getLong(offset);
                break;
            case 1:
                frameLength = buffer.order(byteOrder).getUnsignedByte(offset);
                break;
            case 2:
                frameLength = buffer.order(byteOrder).getUnsignedShort(offset);
                break;
            case 3:
                frameLength = buffer.order(byteOrder).getUnsignedMedium(offset);
                break;
            default:
                throw new DecoderException(
                        "unsupported lengthFieldLength: " + lengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }
        // A length above Integer.MAX_VALUE cannot size a ByteBuf slice, so it is rejected as
        // corrupt instead of being cast.
        if (frameLength > Integer.MAX_VALUE) {
            throw new CorruptedFrameException("too long len: " + frameLength + ", exceed" + Integer.MAX_VALUE);
        }
        return (int) frameLength;
    }
}
