package com.cyvozo.gift.floating.weeksrecharge;

// Packs two values into one int: the high part above bit 20, the low part in the lower 20 bits.
public class BitPacker {
    public static int highBits(int compound) {
        // E.g. pack(3, 5) gives 0x00300005 and highBits returns 3; the arithmetic shift makes high
        // values from 2048 up come back negative.
        return (compound & 0xfff00000) >> 20;
    }

    public static int pack(int high, int low) {
        // Only the low 12 bits of high and the low 20 bits of low are kept.
        return ((high << 20) & 0xfff00000) | (low & 0x000fffff);
    }

    public static int lowBits(int compound) {
        return compound & 0x000fffff;
    }
}
