package com.quavatro.cyvozo.tracker.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Codec {

    private Codec() {
    }

    /**
     * MD5 of the bytes as 32 lower-case hex characters.
     */
    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
