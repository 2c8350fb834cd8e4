package cn.garnotra.app.iotsdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 平台报文加解密：AES-128/ECB，无填充。密钥取 key 的前 16 字节（不足补 0）；
 * 明文取前 len 字节，补 0 到 16 的整数倍。
 */
public class AES {
    private static final String MODE = "AES/ECB/NoPadding";

    public static byte[] aesEncrypt(byte[] data, int len, String key) {
        int padded = ((len + 15) / 16) * 16;
        byte[] plain = Arrays.copyOf(Arrays.copyOf(data, Math.min(len, data.length)), padded);
        return run(Cipher.ENCRYPT_MODE, plain, key);
    }

    /**
     * 返回带补齐 0 的明文；长度不是 16 的整数倍时多出的尾部不解
     */
    public static byte[] aesDecrypt(byte[] content, String key) {
        return run(Cipher.DECRYPT_MODE, Arrays.copyOf(content, content.length / 16 * 16), key);
    }

    private static byte[] run(int mode, byte[] input, String key) {
        try {
            Cipher cipher = Cipher.getInstance(MODE);
            cipher.init(mode, keySpec(key));
            return cipher.doFinal(input);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec keySpec(String key) {
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }
}
