/*
 * Mutable public text and count, with the count starting at zero.
 */
package com.quavatro.cyvozo.business.me.data;

public class TextCountHolder {
    public int count = 0;
    public String text;
}
