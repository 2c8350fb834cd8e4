/*
 * Holds barrage PK data: a level that starts at 0, plus source and extra strings; toString shows
 * only source.
 */
package com.cyvozo.gift.delegate.barrage.entity;

public class BarragePk {
    public int level = 0;
    public String source;
    public String extra;

    @Override
    public String toString() {
        return "BarragePK{" +
                "source='" + source +
                '}';
    }
}
