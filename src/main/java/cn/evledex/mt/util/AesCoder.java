package cn.evledex.mt.util;

import android.util.Base64;

import cn.evledex.mt.MTSdk;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCoder {
    private static final String CHARSET = "UTF-8";
    private static final String HASH_ALGORITHM = "SHA-256";
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";
    private static final byte[] ivBytes = new byte[]{0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0, 0x0};

    private static AesCoder mAesCoder;

    static {
        System.loadLibrary("mt-jni");
    }

    private AesCoder() {

    }


    /**
     * @param stringKey  密钥
     * @param dataString 明文
     * @return 密文
     * @throws GeneralSecurityException 注意：任何加解密算法异常
     */
    public static String encrypt(String stringKey, String dataString)
            throws GeneralSecurityException {
        try {
            SecretKeySpec sks = generateKey(stringKey);
            byte[] cipherContent = encrypt(sks, ivBytes,
                    dataString.getBytes(CHARSET));
            String encryptedString = Base64.encodeToString(cipherContent,
                    Base64.NO_WRAP);
            return encryptedString;
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static byte[] encrypt(SecretKeySpec secretKeySpec, byte[] iv,
                                 byte[] content) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(
                iv));
        return cipher.doFinal(content);
    }

    public static String decrypt(String stringKey, String base64String)
            throws GeneralSecurityException {
        try {
            SecretKeySpec sks = generateKey(stringKey);
            byte[] encrypted = Base64.decode(base64String, Base64.NO_WRAP);
            byte[] decrypted = decrypt(sks, ivBytes, encrypted);
            return new String(decrypted, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static byte[] decrypt(SecretKeySpec secretKeySpec, byte[] iv,
                                 byte[] encrypted) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(
                iv));
        return cipher.doFinal(encrypted);
    }

    private static SecretKeySpec generateKey(String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest
                .getInstance(HASH_ALGORITHM);
        byte[] bytes = key.getBytes(CHARSET);
        digest.update(bytes, 0, bytes.length);
        byte[] key_bytes = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key_bytes,
                "AES");
        return secretKeySpec;
    }


    public native String keyFromJNI();

    public static final synchronized AesCoder getInstance() {
        if (mAesCoder == null) mAesCoder = new AesCoder();
        return mAesCoder;
    }

    public String encrypt(String msg) {
        String key = keyFromJNI();
        try {
            msg = AesCoder.encrypt(key, msg);
        } catch (Exception e) {

        }
        return msg;
    }

    public String encrypt2(String msg) {
        String key = keyFromJNI();
        try {
            msg = "A@#@" + AesCoder.encrypt(key, msg) + "@#@" + SPUtil.getAppId(MTSdk.getApplication()) + "@#@" + SPUtil.getImei(MTSdk.getApplication()) + "@#@v2.2@#@" + MtykDeviceInfo.getInstance(MTSdk.getApplication()).getDmId();
        } catch (Exception e) {

        }
        return msg;
    }


}
