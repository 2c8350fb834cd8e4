package com.wellara.conn;

import com.wellara.conn.broadcast.BroadcastManager;
import com.wellara.conn.core.address.ConnAddress;
import com.wellara.conn.core.crypto.RsaKey;
import com.wellara.conn.core.crypto.RsaProvider;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.session.ConnectionHolder;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import connserver.MessageServer;

/**
 * Starts the stand-in message server and points the connection config at it (loopback).
 */
public final class ConnTestSupport {

    private ConnTestSupport() {
    }

    /** Encrypts with whatever public key is set (X.509, base64), as the app's RSA provider does. */
    static final class KeyedRsaProvider implements RsaProvider {
        private volatile RsaKey key = new RsaKey(1, "");

        @Override
        public byte[] encrypt(byte[] data) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key.publicKey))));
                return c.doFinal(data);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public RsaKey getKey() {
            return key;
        }

        @Override
        public void setKey(RsaKey key) {
            this.key = key;
        }
    }

    public static ConnectionConfig init(MessageServer server, int heartbeatSeconds, int readIdleSeconds) {
        ConnectionConfig config = new ConnectionConfig(UInt32.of(10000), UInt16.of(1));
        config.uaIpSupplier = () -> new ConnAddress("127.0.0.1", server.port());
        config.saIpMapper = slot -> new ConnAddress("127.0.0.1", server.port());
        config.originIpSupplier = () -> {
            try {
                return new JSONObject().put("cv", "test").put("lc", "0000");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        config.rsaManager = new KeyedRsaProvider();
        config.maxRetries = heartbeatSeconds;
        config.queueLimit = readIdleSeconds;
        ConnectionManager.getInstance().init(RuntimeEnvironment.getApplication(), config);
        ConnectionManager.getRsaManager().setKey(new RsaKey(server.publicKeyId, server.publicKeyBase64()));
        return config;
    }

    public static void stopAll() {
        ConnectionHolder.stop();
        BroadcastManager.release();
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
