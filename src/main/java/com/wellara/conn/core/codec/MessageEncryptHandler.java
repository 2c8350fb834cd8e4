/*
 * Encrypts the body of outbound InkeProtocol messages in place before they move further toward the
 * socket. It must receive writes before MessageEncoder does, because after encoding the message is
 * a ByteBuf, and write passes anything that is not an InkeProtocol through unchanged. Failures are
 * logged and reported to the listener as an EncryptFailure.
 */
package com.wellara.conn.core.codec;

import android.text.TextUtils;

import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.Arrays;
import java.util.List;
import xin.banana.function.Transform;

/**
 * 若{@link InkeProtocol#body}为空，则由{@link InkeProtocol#text}生成，
 * 然后加密{@link InkeProtocol#body}
 *
 * @see EncryptFailure
 */
public class MessageEncryptHandler extends ChannelOutboundHandlerAdapter implements ConnCodec {
    private static final List<UInt16> skipCmds = Arrays.asList(Cmd.PLAIN_REQUEST, Cmd.PLAIN_RESPONSE);

    private final InkeConnection listener;
    private final Transform<byte[], byte[]> encryptor;

    public MessageEncryptHandler(InkeConnection listener, Transform<byte[], byte[]> encryptor) {
        this.listener = listener;
        this.encryptor = encryptor;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof InkeProtocol) {
            encrypt(((InkeProtocol) msg));
        }
        // The write is passed on after encrypt in every case, so later handlers complete the
        // promise.
        super.write(ctx, msg, promise);
    }

    private void encrypt(InkeProtocol protocol) {
        if (skipCmds.contains(protocol.command)) {
            return;
        }
        // text is converted first so the encryptor sees the same bytes MessageEncoder would
        // otherwise have built from it. MessageEncoder then finds body filled and does not read
        // text.
        if (Utils2.isNullOrEmpty(protocol.body) && !TextUtils.isEmpty(protocol.text)) {
            protocol.body = Utils2.toBytes(protocol.text);
        }
        if (Utils2.isNullOrEmpty(protocol.body)) {
            return;
        }
        try {
            // body is replaced only when the encryptor returns normally; if it throws, body keeps
            // the bytes it had.
            protocol.body = encryptor.apply(protocol.body);
        } catch (Exception e) {
            Logger.logError("MsgEncrypt", "encrypt", e);
            listener.onMessage(new EncryptFailure(e, protocol));
        }
    }

    public static class EncryptFailure {
        public final Throwable cause;
        public final InkeProtocol packet;

        EncryptFailure(Throwable cause, InkeProtocol packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }
}
