/*
 * Wraps one public, mutable text string given to the constructor.
 */
package com.quavatro.cyvozo.business.me.data;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
