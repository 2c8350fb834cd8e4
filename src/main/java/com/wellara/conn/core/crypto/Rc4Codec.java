package com.wellara.conn.core.crypto;

import com.wellara.conn.core.support.Utils2;

/**
 * RC4 stream cipher, run fresh on each message and keyed with the key string's UTF-8 bytes. The
 * same call encrypts and decrypts.
 */
public final class Rc4Codec {

    private Rc4Codec() {
    }

    public static byte[] process(byte[] data, String key) {
        byte[] k = Utils2.toBytes(key);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
