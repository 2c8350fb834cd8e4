/*
 * XORs each byte with the key's characters in turn, and returns null for null or empty input.
 */
package com.quavatro.cyvozo.business.room.helper;

/**
 * XORs the data with the characters of the key.
 */
public class XorCipher {
    public static byte[] xorBytes(byte[] data, String key) {
        if (data == null || key == null || data.length == 0 || key.length() == 0) {
            return null;
        }
        try {
            byte[] b = new byte[data.length];
            char[] charArr = key.toCharArray();
            int len = data.length;
            int keylen = charArr.length;

            for (int i = 0, length = len; i < length; i++) {
                // The key repeats, so with a 3-character key, index 3 uses key index 0 again. Only
                // the low 8 bits of each character survive the byte cast, so running the result
                // through again with the same key restores the data.
                int j = i % keylen;
                b[i] = (byte) (charArr[j] ^ data[i]);
            }
            return b;
        } catch (Exception e) {
            return null;
        }
    }
}
