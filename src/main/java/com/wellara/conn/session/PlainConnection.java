/*
 * Connection variant without a handshake: login starts as soon as the channel is active. Inbound
 * bodies pass a decompress step and a duplicate filter, and outbound packets pass only the unique
 * handler. A successful LoginResult is just logged.
 */
package com.wellara.conn.session;

import com.wellara.conn.core.codec.MessageDecompressHandler;
import com.wellara.conn.core.dedup.UniqueInboundHandler;
import com.wellara.conn.core.dedup.UniqueOutboundHandler;
import com.wellara.conn.core.health.login.LoginResult;
import com.wellara.conn.core.protocol.ProtocolVersions;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.uint.UInt32;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

public class PlainConnection extends BaseConnection {

    PlainConnection(UInt32 userId) {
        super(userId, ProtocolVersions.PLAIN);
        addListener(authHandler);
    }

    @Override
    protected void onChannelActive(ChannelHandlerContext ctx) {
        super.onChannelActive(ctx);
        // 1. activeChannel, send login command
        Logger.logInfo("UaWithoutHandshake", "1. channel active, start login");
        authHandler.login();
    }

    @Override
    protected void dispatchMessage(Object msg) {
        // Calling super first lets listeners handle the LoginResult before it is logged.
        super.dispatchMessage(msg);
        boolean isLoginSuc = (msg instanceof LoginResult && ((LoginResult) msg).success);
        if (isLoginSuc) {
            // 2. login success, begin send and receive msg
            Logger.logInfo("UaWithoutHandshake", "2. login success, prepared for business msg. Oh Ye!");
        }
    }

    @Override
    protected void addDecoders(ChannelPipeline pipeline) {
        super.addDecoders(pipeline);
        // Runs after MessageDecoder, so the duplicate filter sees decompressed packets.
        pipeline.addLast("inke-decode-body", new MessageDecompressHandler(this));
        pipeline.addLast("unique-msg", new UniqueInboundHandler(getRecentIdCache()));
    }

    @Override
    protected void addEncoders(ChannelPipeline pipeline) {
        super.addEncoders(pipeline);
        // No encryption step, unlike HandshakeConnection.
        pipeline.addLast("reliable-support", new UniqueOutboundHandler(getRecentIdCache()));
    }
}
