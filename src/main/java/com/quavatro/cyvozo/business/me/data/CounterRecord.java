/*
 * Mutable public pair of a text and a count starting at zero.
 */
package com.quavatro.cyvozo.business.me.data;

public class CounterRecord {
    public int count = 0;
    public String text;
}
