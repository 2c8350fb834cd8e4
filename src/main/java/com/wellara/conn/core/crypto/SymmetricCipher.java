/*
 * Wraps a session key string for stream-cipher processing. Outgoing bytes are only enciphered,
 * while incoming bytes are deciphered and then gzip-decompressed, so decrypt is not the inverse of
 * encrypt. Any failure is rethrown unchecked.
 */
package com.wellara.conn.core.crypto;

import com.wellara.conn.core.support.GzipUtils;

public class SymmetricCipher {

    private final String key;

    public SymmetricCipher(String key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] data) {
        try {
            return Rc4Codec.process(data, key);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public byte[] decrypt(byte[] data) {
        try {
            return GzipUtils.decompress(Rc4Codec.process(data, key));
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }
}
