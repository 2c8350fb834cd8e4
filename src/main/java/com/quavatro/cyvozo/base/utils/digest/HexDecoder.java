package com.quavatro.cyvozo.base.utils.digest;

/**
 * Bytes from hex text (two digits a byte, either case).
 */
public final class HexDecoder {

    private HexDecoder() {
    }

    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit in " + hex);
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
