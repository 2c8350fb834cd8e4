package com.wellara.conn.core.handshake;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.support.ConnUtils;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;
import com.wellara.conn.core.uint.UInt8;

import io.netty.buffer.aj;
import io.netty.buffer.j;
import io.netty.util.n;

import java.nio.charset.Charset;
import java.util.Locale;

class HandshakeRequest {

    private static final UInt16 VERSION = UInt16.valueOf(1);//一直是1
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
        this.publicKeyId = UInt8.valueOf(ConnectionManager.getRsaManager().getKey().publicId);

        this.nonce = ConnUtils.randomString(8);
        this.nonceBytes = nonce.getBytes(CHARSET);
        this.nonceLength = UInt16.valueOf(nonceBytes.length);

        this.payload = buildSignature(timestamp.value).getBytes(CHARSET);
        this.payloadLength = UInt16.valueOf(payload.length);
    }


    private static String buildSignature(int timestamp) {
        String s = String.valueOf(timestamp) + "::HANDSHAKE_SALT_PLACEHOLDER";
        return ConnUtils.digest(s).toLowerCase(Locale.ENGLISH);
    }

    void writeTo(j out) {
        version.write(out);
        publicKeyId.write(out);

        j encryptedBody = aj.a(payload.length + 2 + 2 + nonceBytes.length);
        try {
            payloadLength.write(encryptedBody);
            encryptedBody.b(payload);
            nonceLength.write(encryptedBody);
            encryptedBody.b(nonceBytes);

            byte[] temp = new byte[encryptedBody.g()];
            encryptedBody.a(temp);

            byte[] encrypted = ConnectionManager.getRsaManager().encrypt(temp); //rsa加密
            out.b(encrypted);
        } finally {
            encryptedBody.e();
            n.b(encryptedBody);
        }
    }
}
