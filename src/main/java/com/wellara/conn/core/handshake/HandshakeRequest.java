/*
 * Builds the handshake request body. A version and the current RSA public key id are written in
 * clear, followed by an RSA-encrypted block that holds a timestamp signature and a fresh random
 * 8-character nonce, each preceded by a 2-byte length. The nonce is package-visible so the handler
 * can decipher the reply with it.
 */
package com.wellara.conn.core.handshake;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.support.Utils2;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.core.uint.UInt8;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;
import java.util.Locale;

class HandshakeRequest {

    private static final UInt16 VERSION = UInt16.of(1);//一直是1
    private static final Charset CHARSET = Charset.forName("utf-8");

    /**
     * 版本
     */
    private UInt16 version = VERSION;
    /**
     * 公钥id
     */
    private UInt8 publicKeyId;
    /**
     * payload长度
     */
    private UInt16 payloadLength;
    /**
     * 签名
     */
    private byte[] payload;
    /**
     * nonce长度
     */
    private UInt16 nonceLength;
    /**
     * nonce
     */
    String nonce;
    /**
     * nonce二进制
     */
    private byte[] nonceBytes;

    HandshakeRequest(UInt32 timestamp) {
        // The key id is read at construction, so a key installed after an RSA-expiry message is
        // used by the next request.
        this.publicKeyId = UInt8.of(ConnectionManager.getRsaManager().getKey().publicId);

        this.nonce = Utils2.randomString(8);
        this.nonceBytes = nonce.getBytes(CHARSET);
        this.nonceLength = UInt16.of(nonceBytes.length);

        // The signature is Utils2.md5 of the decimal timestamp joined to a fixed suffix,
        // lowercased and sent as UTF-8 bytes.
        this.payload = buildSignature(timestamp.value).getBytes(CHARSET);
        this.payloadLength = UInt16.of(payload.length);
    }


    private static String buildSignature(int timestamp) {
        String s = String.valueOf(timestamp) + "::HANDSHAKE_SALT_PLACEHOLDER";
        return Utils2.md5(s).toLowerCase(Locale.ENGLISH);
    }

    void writeTo(ByteBuf out) {
        version.write(out);
        publicKeyId.write(out);

        // Capacity is the payload, two 2-byte length fields and the nonce; for example, a 32-byte
        // payload and an 8-byte nonce give 44 bytes.
        ByteBuf encryptedBody = Unpooled.buffer(payload.length + 2 + 2 + nonceBytes.length);
        try {
            payloadLength.write(encryptedBody);
            encryptedBody.writeBytes(payload);
            nonceLength.write(encryptedBody);
            encryptedBody.writeBytes(nonceBytes);

            byte[] temp = new byte[encryptedBody.readableBytes()];
            encryptedBody.readBytes(temp);

            // Only this inner block is RSA-encrypted. Version and key id stay readable so the
            // server can pick the matching private key.
            byte[] encrypted = ConnectionManager.getRsaManager().encrypt(temp); //rsa加密
            out.writeBytes(encrypted);
        } finally {
            encryptedBody.clear();
            ReferenceCountUtil.release(encryptedBody);
        }
    }
}
