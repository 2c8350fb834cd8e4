/*
 * Contract for the RSA side of the handshake: it holds the current public key, lets it be
 * replaced, and encrypts with it.
 */
package com.wellara.conn.core.crypto;

public interface RsaProvider {

    /**
     * 加密
     *
     * @return 加密后的数据
     */
    byte[] encrypt(byte[] data);

    RsaKey getKey();

    void setKey(RsaKey key);
}
