/*
 * Holds 0–255 alpha, red, green and blue components, each defaulting to 0xff (opaque white), and
 * formats them as #AARRGGBB.
 */
package com.quavatro.cyvozo.business.game.live.colors;

/**
 * 颜色的ARGB分量，toString输出#AARRGGBB格式
 */
public class ArgbColor {
    public int red = 0xff;
    public int green = 0xff;
    public int blue = 0xff;
    public int alpha = 0xff;

    public ArgbColor() {
    }

    @Override
    public String toString() {
        String af = Integer.toHexString(alpha);
        // Pads one hex digit to two, e.g. alpha 8 gives "08"; a value above 255 would give more
        // than two digits.
        if (af.length() == 1) {
            af = "0" + af;
        }
        String rf = Integer.toHexString(red);
        if (rf.length() == 1) {
            rf = "0" + rf;
        }
        String gf = Integer.toHexString(green);
        if (gf.length() == 1) {
            gf = "0" + gf;
        }
        String bf = Integer.toHexString(blue);
        if (bf.length() == 1) {
            bf = "0" + bf;
        }
        return "#" + af + rf + gf + bf;
    }


}
