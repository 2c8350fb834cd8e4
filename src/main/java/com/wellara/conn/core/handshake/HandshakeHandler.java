/*
 * Runs the session handshake for one connection. startHandshake sends an RSA-protected request
 * that carries a random nonce and arms a read timeout; the reply on channelId is deciphered with
 * that nonce to yield the session key that encrypt and decrypt then use. Until a reply succeeds,
 * cipher is null and payloads pass through unchanged. The server result codes for reboot, expired
 * stream key or expired RSA key schedule a new handshake after a backoff delay, and an RSA expiry
 * first installs the new key sent in the body. Each handshake reply is also reported to the
 * connection as a HandshakeResult with its latency.
 */
package com.wellara.conn.core.handshake;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.crypto.Rc4Codec;
import com.wellara.conn.core.crypto.RsaKey;
import com.wellara.conn.core.crypto.SymmetricCipher;
import com.wellara.conn.core.health.handshake.HandshakeResult;
import com.wellara.conn.core.protocol.MessageTypes;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.timer.BackoffStrategy;
import com.wellara.conn.core.timer.DelayedTask;
import com.wellara.conn.core.timer.TimeoutEvent;
import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.util.concurrent.TimeUnit;

public class HandshakeHandler implements ConnectionListener {

    private static final String TAG = "Handshake";

    /**
     * 重连退避器
     */
    private final BackoffStrategy backoff = new BackoffStrategy(400, 1.5f, 2000);
    /**
     * 简单超时任务调度器
     */
    private final DelayedTask scheduler = new DelayedTask(ConnectionManager.getExecutor(),
            ConnectionManager.getReadTimeout(), TimeUnit.MILLISECONDS);

    private final InkeConnection connection;
    private final UInt16 channelId;

    /**
     * Null until the first successful reply. It is volatile so encrypt and decrypt on other
     * threads see a replaced cipher, and each reads it once into a local so the null check and the
     * use agree.
     */
    private volatile SymmetricCipher cipher;
    private volatile long handshakeStartTime = Utils2.currentTimeMillis();
    /**
     * Holds the nonce of the latest request. Replies and RSA-expiry bodies are deciphered with it,
     * so it must be replaced before the request goes out.
     */
    private volatile String sessionKey = "";


    public HandshakeHandler(InkeConnection connection, UInt16 channelId) {
        this.connection = connection;
        this.channelId = channelId;
    }

    @Override
    public void onMessageReceived(InkeProtocol response) {
        //握手协议
        if (response.command.equals(channelId)) {
            handleResponse(response);
            return;
        }
        //其它
        if (response.resultCode.equals(MessageTypes.RSA_KEY_EXPIRED)) {
            handleRsaExpired(response);
            return;
        }
        if (response.resultCode.equals(MessageTypes.SERVER_REBOOT)) {
            reHandshake("server reboot");
            return;
        }
        if (response.resultCode.equals(MessageTypes.RC4_EXPIRED)) {
            reHandshake("rc4 expired");
        }
    }

    /**
     * 处理握手协议响应
     */
    private void handleResponse(InkeProtocol response) {
        Logger.logInfo(TAG, "handshake response: " + response);
        // A reply arrived, so the backoff restarts from its base and the pending timeout is
        // cancelled before success or retry is decided.
        backoff.reset();
        scheduler.cancel();

        //成功, 或重新握手
        if (Utils2.isZeroType(response)) {
            applySessionKey(response);
        } else {
            Logger.logError(TAG, "handshake failed, retry: " + response.resultCode);
            reHandshake("handshake failed");
        }

        // Measured from the most recent startHandshake, so after retries only the last attempt
        // counts. The result is reported on failure too, after the retry has been scheduled.
        long latency = Utils2.currentTimeMillis() - handshakeStartTime;
        connection.onMessage(new HandshakeResult(Utils2.isZeroType(response), response.resultCode, latency));
    }

    private void applySessionKey(InkeProtocol response) {
        // The body is deciphered with the nonce this client sent, then parsed as JSON whose "key"
        // becomes the new session cipher.
        byte[] newBody = Rc4Codec.process(response.body, sessionKey);
        HandshakeResponse sr = HandshakeResponse.parse(Utils2.fromBytes(newBody));
        cipher = new SymmetricCipher(sr.key);
    }

    /**
     * RSA公钥过期
     */
    private void handleRsaExpired(InkeProtocol sp) {
        byte[] body = sp.body;
        // The new key arrives as JSON deciphered with the current nonce. It is stored in the
        // shared RSA manager before rehandshaking so that the next request carries the new key id.
        byte[] newdata = Rc4Codec.process(body, sessionKey);
        String key = Utils2.fromBytes(newdata);
        Logger.logError(TAG, "rsa key 过期, new key: " + key);

        RsaKey rsaKey = RsaKey.fromJson(key);
        ConnectionManager.getRsaManager().setKey(rsaKey);
        reHandshake("rsa key expired");
    }


    /**
     * 重新握手
     */
    private void reHandshake(String reason) {
        Logger.logInfo(TAG, "reHandshake for reason: " + reason);
        // The retry runs on the shared executor after the backoff's delay, not on the calling
        // thread.
        backoff.schedule(ConnectionManager.getExecutor(), this::startHandshake);
    }

    /**
     * 开始握手
     */
    public void startHandshake() {
        // Reset before sending so the reported latency covers both the send and the wait for the
        // reply.
        handshakeStartTime = Utils2.currentTimeMillis();

        Logger.logInfo(TAG, "handshake");
        // Building the request also replaces sessionKey with the new nonce, before any reply can
        // arrive.
        InkeProtocol protocol = buildHandshakeRequest();
        connection.sendPacket(protocol, new InkeConnection.Callback2() {
            @Override
            public void onFailure(int stage, Throwable cause) {
                Logger.logError(TAG, "send handshake request fail, code:" + stage, cause);
            }

            @Override
            public void onSuccess() {
                Logger.logInfo(TAG, "send handshake request success");
            }
        });

        //schedule timeout
        scheduler.schedule(this::sendPing);
    }

    /**
     * 发送一个超时事件, 触发重连
     */
    private void sendPing() {
        TimeoutEvent timeout = new TimeoutEvent(/*id*/0, scheduler.getDelayMillis());
        connection.onMessage(timeout);
    }

    @Override
    public void onShutdown() {
        scheduler.cancel();
        backoff.reset();
    }

    private InkeProtocol buildHandshakeRequest() {
        InkeProtocol p = connection.newPacket(channelId);

        HandshakeRequest req = new HandshakeRequest(connection.getIdentity());
        // Saved here because handleResponse and handleRsaExpired decipher with this exact nonce.
        sessionKey = req.nonce;

        // The unpooled buffer is copied into a plain array and released in finally, so it is freed
        // even if writeTo throws.
        ByteBuf buffer = Unpooled.buffer();
        try {
            req.writeTo(buffer);
            byte[] body = new byte[buffer.readableBytes()];
            buffer.readBytes(body);
            p.body = body;
            p.bodyLength = UInt16.of(body.length);
        } finally {
            buffer.clear();
            ReferenceCountUtil.release(buffer);
        }

        return p;
    }




    /*************************************************************
     * 加解密
     *************************************************************/

    /**
     * 加密. 未握手时不加密
     */
    public byte[] encrypt(byte[] request) {
        // Reads the volatile field once so a concurrent replacement cannot change the cipher
        // between the check and the call.
        SymmetricCipher cp = cipher;
        if (cp != null) {
            return cp.encrypt(request);
        }
        return request;
    }

    /**
     * 解密. 未握手时不解密
     */
    public byte[] decrypt(byte[] response) {
        SymmetricCipher cp = cipher;
        if (cp != null) {
            return cp.decrypt(response);
        }
        return response;
    }


}
