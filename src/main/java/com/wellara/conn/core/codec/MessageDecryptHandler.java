/*
 * Decrypts the body of each inbound InkeProtocol with the supplied transform and stores the
 * result, as a string, in text before passing the message on. Empty bodies and plain commands are
 * skipped. A thrown exception is logged and sent to the listener as a DecryptFailure.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Arrays;
import java.util.List;
import xin.banana.function.Transform;

/**
 * 将密文解密，并记录于protocol的text字段
 *
 * @see DecryptFailure
 */
public class MessageDecryptHandler extends SimpleChannelInboundHandler implements ConnCodec {
    /**
     * These are the same three commands the decompress handler skips; the outbound encrypt handler
     * skips only PLAIN_REQUEST and PLAIN_RESPONSE.
     */
    private static final List<UInt16> skipCmds = Arrays.asList(Cmd.PLAIN_RESPONSE, Cmd.PLAIN_REQUEST, Cmd.PLAIN_NOTIFY);

    private final InkeConnection listener;
    /**
     * Applied to the raw body bytes; any exception it throws is caught in decrypt.
     */
    private final Transform<byte[], byte[]> decryptor;

    public MessageDecryptHandler(InkeConnection listener, Transform<byte[], byte[]> decryptor) {
        super(InkeProtocol.class);
        this.listener = listener;
        this.decryptor = decryptor;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        handleMessage(ctx, ((InkeProtocol) msg));
    }

    protected void handleMessage(ChannelHandlerContext ctx, InkeProtocol protocol) {
        decrypt(protocol);
        // The same protocol object is forwarded whether or not decryption succeeded.
        ctx.fireChannelRead(protocol);
    }

    /**
     * 如果{@link InkeProtocol#body}不能解密，则忽略
     * 同时通知listener解密失败
     */
    private void decrypt(InkeProtocol protocol) {
        if (Utils2.isNullOrEmpty(protocol.body)) {
            return;
        }
        if (skipCmds.contains(protocol.command)) {
            return;
        }
        try {
            // body itself is not replaced; only text receives the decrypted content.
            protocol.text = Utils2.fromBytes(decryptor.apply(protocol.body));
        } catch (Exception e) {
            Logger.logError("MsgDecrypt", "decrypt failed", e);
            listener.onMessage(new DecryptFailure(e, protocol));
        }
    }

    /**
     * Handed to InkeConnection.onMessage with the thrown cause and the packet whose body stayed
     * undecrypted.
     */
    public static class DecryptFailure {
        public final Throwable cause;
        public final InkeProtocol packet;

        DecryptFailure(Throwable cause, InkeProtocol packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }
}
