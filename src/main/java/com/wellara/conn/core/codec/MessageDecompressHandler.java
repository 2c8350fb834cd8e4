/*
 * Gunzips the body of each inbound InkeProtocol into its text field and passes the same object on
 * to the next handler. Empty bodies and plain commands are left alone. A failure is logged and
 * reported to the listener as a DecompressFailure, and the message still travels on.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.support.GzipUtils;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Arrays;
import java.util.List;

public class MessageDecompressHandler extends SimpleChannelInboundHandler implements ConnCodec {
    /**
     * contains compares with equals, so matching relies on UInt16 equality rather than identity.
     */
    private static final List<UInt16> skipCmds = Arrays.asList(Cmd.PLAIN_RESPONSE, Cmd.PLAIN_REQUEST, Cmd.PLAIN_NOTIFY);

    private final InkeConnection listener;

    public MessageDecompressHandler(InkeConnection listener) {
        // Only InkeProtocol messages reach channelRead0; anything else is passed along unchanged.
        super(InkeProtocol.class);
        this.listener = listener;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleMessage(ctx, ((InkeProtocol) msg));
    }

    protected void handleMessage(ChannelHandlerContext ctx, InkeProtocol protocol) {
        decompressBody(protocol);
        // The message is forwarded even when decompression failed, and then text keeps whatever
        // value it had before.
        ctx.fireChannelRead(protocol);
    }

    /**
     * 如果{@link InkeProtocol#body}不能解压缩，则忽略
     * 同时通知listener解压缩失败
     */
    public void decompressBody(InkeProtocol protocol) {
        if (Utils2.isNullOrEmpty(protocol.body)) {
            return;
        }
        if (skipCmds.contains(protocol.command)) {
            return;
        }
        try {
            protocol.text = Utils2.fromBytes(GzipUtils.decompress(protocol.body));
        } catch (Exception e) {
            Logger.logError("MsgBodyDecoder", "解压消息体失败: " + protocol, e);
            listener.onMessage(new DecompressFailure(e, protocol));
        }
    }

    /**
     * Delivered through InkeConnection.onMessage together with the exception and the packet whose
     * body could not be decompressed.
     */
    public static class DecompressFailure {
        public final Exception cause;
        public final InkeProtocol packet;

        DecompressFailure(Exception cause, InkeProtocol packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }
}
