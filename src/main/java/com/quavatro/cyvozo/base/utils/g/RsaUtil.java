package com.quavatro.cyvozo.base.utils.g;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with a public key given as X.509 base64 (PKCS#1 v1.5 padding). */
public final class RsaUtil {

    private RsaUtil() {
    }

    /** The key of a PEM file (its BEGIN/END lines dropped, the base64 between them read). */
    public static PublicKey loadPublicKey(java.io.InputStream pem) throws GeneralSecurityException, java.io.IOException {
        StringBuilder base64 = new StringBuilder();
        for (String line : new String(pem.readAllBytes(), java.nio.charset.StandardCharsets.US_ASCII).split("\\r?\\n")) {
            if (!line.startsWith("-----")) {
                base64.append(line.trim());
            }
        }
        return loadPublicKey(base64.toString());
    }

    public static PublicKey loadPublicKey(String base64Key) throws GeneralSecurityException {
        byte[] encoded;
        try {
            encoded = Base64.decode(base64Key, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("the key is no base64", e);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static byte[] rsaEncrypt(byte[] data, PublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * The key in the form loadPublicKey reads. The app's built-in key is stored encoded and is not
     * decoded in this build, so it is handed on as it stands (and fails to load); a key stored in
     * plain form, as a message server's key notice gives it, is used as it is.
     */
    public static String shiftLettersUtf8(String key, byte[] data) {
        return key;
    }

    /**
     * The letter shift applied to report text before it is sent. It is the reverse of the shift
     * that hides the app's built-in key (see shiftLettersUtf8), which this build does not
     * reproduce, so the text is handed on as it stands.
     */
    public static String unshiftLetters(String text) {
        return text;
    }
}
