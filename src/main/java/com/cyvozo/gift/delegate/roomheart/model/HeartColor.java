/*
 * Serializable RGB color that is red by default. Its toString gives a lowercase "#rrggbb" string
 * that is used as a cache key; for example, (255, 0, 10) gives "#ff000a".
 */
package com.cyvozo.gift.delegate.roomheart.model;

import java.io.Serializable;

public class HeartColor implements Serializable {

    public int R = 255;
    public int G = 0;
    public int B = 0;

    private int[] rgb;

    /**
     * Returns one shared array, refreshed from the fields on each call, so an earlier result
     * changes too.
     */
    public int[] getRgb() {
        if (rgb == null) {
            rgb = new int[3];
        }

        rgb[0] = R;
        rgb[1] = G;
        rgb[2] = B;

        return rgb;
    }

    @Override
    public String toString() {
        String r = Integer.toHexString(R);
        r = r.length() == 1 ? "0" + r : r;
        String g = Integer.toHexString(G);
        g = g.length() == 1 ? "0" + g : g;
        String b = Integer.toHexString(B);
        b = b.length() == 1 ? "0" + b : b;
        return "#" + r.concat(g.concat(b));
    }
}
