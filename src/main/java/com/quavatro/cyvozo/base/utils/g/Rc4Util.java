package com.quavatro.cyvozo.base.utils.g;

import java.nio.charset.StandardCharsets;

/**
 * RC4 encryption of report data: the UTF-8 bytes of the text encrypted with the key, as lower-case
 * hex.
 */
public final class Rc4Util {

    private Rc4Util() {
    }

    public static String rc4EncryptHex(String data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return "";
        }
        byte[] out = rc4(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(out.length * 2);
        for (byte b : out) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    private static byte[] rc4(byte[] input, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[input.length];
        for (int k = 0, i = 0, j = 0; k < input.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
