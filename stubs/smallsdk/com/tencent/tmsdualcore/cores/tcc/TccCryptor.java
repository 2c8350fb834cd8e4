// Stand-in for the Tencent dual-SIM SDK's native cryptor (com.tencent.tmsdualcore), which Maven Central does not serve.
// AES over a key given by the caller, or the SDK's own default key when none is given.
package com.tencent.tmsdualcore.cores.tcc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TccCryptor {
    private static final byte[] DEFAULT_KEY = "tmsdualcore.tcc".getBytes(StandardCharsets.UTF_8);

    private TccCryptor() {
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        if (data == null) {
            return null;
        }
        try {
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key != null ? key : DEFAULT_KEY), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }
}
