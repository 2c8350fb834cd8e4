/*
 * Mutable holder of one string, set in the constructor and writable afterwards.
 */
package com.quavatro.cyvozo.business.model;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
