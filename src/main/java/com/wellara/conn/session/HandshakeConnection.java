/*
 * Connection variant that must complete a handshake before login: channel activation starts the
 * handshake, a successful HandshakeResult event triggers login, and a successful LoginResult marks
 * it ready. The HandshakeHandler also supplies the encrypt and decrypt functions used by pipeline
 * handlers.
 */
package com.wellara.conn.session;

import com.wellara.conn.core.codec.MessageDecryptHandler;
import com.wellara.conn.core.codec.MessageEncryptHandler;
import com.wellara.conn.core.dedup.UniqueInboundHandler;
import com.wellara.conn.core.dedup.UniqueOutboundHandler;
import com.wellara.conn.core.handshake.HandshakeHandler;
import com.wellara.conn.core.health.handshake.HandshakeResult;
import com.wellara.conn.core.health.login.LoginResult;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.protocol.ProtocolVersions;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.uint.UInt32;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

public class HandshakeConnection extends BaseConnection {

    private final HandshakeHandler handshaker;

    HandshakeConnection(UInt32 userId) {
        super(userId, ProtocolVersions.HANDSHAKE);
        // handshaker exists only after super returns, but pipelines are built at connect time, so
        // the method references in addDecoders and addEncoders see it.
        handshaker = new HandshakeHandler(this, Cmd.HANDSHAKE);
        addListener(handshaker);
        addListener(authHandler);
    }

    @Override
    protected void onChannelActive(ChannelHandlerContext ctx) {
        super.onChannelActive(ctx);
        // 1. activeChannel, send handshake command
        Logger.logInfo("UaWithHandshake", "1. channelActive, start handshake");
        handshaker.startHandshake();
    }

    @Override
    protected void dispatchMessage(Object msg) {
        // Calling super first lets listeners, including handshaker and authHandler, process the
        // result before login starts.
        super.dispatchMessage(msg);
        boolean isHandshakeSuc = (msg instanceof HandshakeResult && ((HandshakeResult) msg).success);
        if (isHandshakeSuc) { // 2. handshake success, sendCommand login command
            Logger.logInfo("UaWithHandshake", "2. handshake success, start login");
            authHandler.login();
            return;
        }

        boolean isLoginSuc = (msg instanceof LoginResult && ((LoginResult) msg).success);
        if (isLoginSuc) {
            // 3. login success, begin send and receive msg
            Logger.logInfo("UaWithHandshake", "3. login success, prepared for business msg. Oh Ye!");
        }
    }

    @Override
    protected void addDecoders(ChannelPipeline pipeline) {
        super.addDecoders(pipeline);
        // Decryption runs after MessageDecoder and before duplicate filtering.
        pipeline.addLast("inke-decrypt", new MessageDecryptHandler(this, handshaker::decrypt));
        pipeline.addLast("unique-msg", new UniqueInboundHandler(getRecentIdCache()));
    }

    @Override
    protected void addEncoders(ChannelPipeline pipeline) {
        super.addEncoders(pipeline);
        // Writes pass from tail to head, so inke-encrypt is reached before reliable-support.
        pipeline.addLast("reliable-support", new UniqueOutboundHandler(getRecentIdCache()));
        pipeline.addLast("inke-encrypt", new MessageEncryptHandler(this, handshaker::encrypt));
    }
}
