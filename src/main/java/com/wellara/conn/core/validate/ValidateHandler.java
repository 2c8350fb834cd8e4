/*
 * Answers the server's identity challenge on a connection. When a VALIDATE message arrives, its
 * text is parsed as JSON into a SignKey. A body holding the connection's uid and a sign that
 * ConnectionManager derives from that key is then sent back as VALIDATE_RESPONSE. A
 * VALIDATE_RESPONSE coming from the server is only logged. Failures while parsing, building or
 * sending are logged and stop the reply, and none reaches the listener's caller. Send results
 * arrive later through the callback.
 */
package com.wellara.conn.core.validate;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnection;
import com.wellara.conn.core.InkeProtocol;
import com.wellara.conn.core.health.validate.SignKey;
import com.wellara.conn.core.protocol.Cmd;
import com.wellara.conn.core.support.Logger;
import com.wellara.conn.core.support.Utils2;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链接的身份认证
 */
public class ValidateHandler implements ConnectionListener {

    private final InkeConnection connection;


    public ValidateHandler(InkeConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onMessageReceived(InkeProtocol msg) {
        // Messages with any other command are ignored by this listener.
        if (Cmd.VALIDATE.equals(msg.command)) {
            Logger.logInfo("Validate", "服务端发起身份验证");
            replyIdentity(msg);
        } else if (Cmd.VALIDATE_RESPONSE.equals(msg.command)) {
            Logger.logInfo("Validate", "接收到服务器身份验证结果: " + msg);
        }
    }

    private void replyIdentity(InkeProtocol msg) {
        try {

            SignKey crypto = parseCrypto(msg);
            JSONObject body = buildAuthBody(crypto);

            // sendCommand reports its outcome through the callback, so replyIdentity returns
            // without waiting for delivery.
            connection.sendCommand(Cmd.VALIDATE_RESPONSE, body,
                    new InkeConnection.Callback2() {
                        @Override
                        public void onFailure(int code, Throwable throwable) {
                            Logger.logError("Validate", "身份验证回执消息发送失败:" + code, throwable);
                        }

                        @Override
                        public void onSuccess() {
                            Logger.logInfo("Validate", "身份验证回执消息发送成功");
                        }
                    });

        } catch (Exception e) {
            Logger.logError("Validate", "responseValidate", e);
        }
    }

    private SignKey parseCrypto(InkeProtocol msg) {
        // The callback may run more than once. compareAndSet keeps only the first parsed
        // SignKey.
        AtomicReference<SignKey> ref = new AtomicReference<>(null);
        Utils2.parseJson(msg.text, object -> {
            storeCrypto(ref, object);
        });
        SignKey crypto = ref.get();
        // Throws when the text produced no SignKey or fromJson returned null. The exception is
        // caught in replyIdentity.
        Utils2.checkState(crypto != null, "解析crypto失败");
        return crypto;
    }

    private static void storeCrypto(AtomicReference<SignKey> ref, JSONObject abc) {
        ref.compareAndSet(null, SignKey.fromJson(abc));
    }

    private JSONObject buildAuthBody(SignKey crypto) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("uid", connection.getIdentity().value);
        // The sign depends on the key parsed from this challenge, so every VALIDATE gets a freshly
        // computed body.
        body.put("sign", ConnectionManager.getSign(crypto));
        return body;
    }


}
