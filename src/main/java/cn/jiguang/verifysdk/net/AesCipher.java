/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. Both methods take a
 * caller-supplied 16-character key and share the same fixed initialisation vector, so text from
 * encrypt round-trips through decrypt only with the same key. Ciphertext travels as Base64 without
 * line breaks.
 */
package cn.jiguang.verifysdk.net;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    // 加密
    public static String encrypt(String sSrc, String sKey) throws Exception {
        if (sKey == null) return null;

        if (sKey.length() != 16) return null;

        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("irl203080506aPk&".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes());
        return Base64.encodeToString(encrypted,Base64.NO_WRAP);
    }

    // 解密
    public static String decrypt(String sSrc, String sKey) throws Exception {
        if (sKey == null) return null;
        try {

            if (sKey.length() != 16) return null;

            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("irl203080506aPk&".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = Base64.decode(sSrc, Base64.NO_WRAP);//先用base64解码
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original);
        } catch (Exception e) {
            return null;
        }
    }
}
