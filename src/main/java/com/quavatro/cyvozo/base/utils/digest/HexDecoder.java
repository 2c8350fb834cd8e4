package com.quavatro.cyvozo.base.utils.digest;

/**
 * Bytes from hexadecimal text (two digits a byte, either case).
 */
public final class HexDecoder {

    private HexDecoder() {
    }

    /**
     * @throws IllegalArgumentException for an odd length or a character that is not a hex digit
     */
    public static byte[] decode(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex at " + 2 * i);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
