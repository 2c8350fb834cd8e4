/*
 * Holds one public, mutable text string set at construction.
 */
package com.quavatro.cyvozo.common.widget.tag;

public class TextTag {
    public String text;

    public TextTag(String text) {
        this.text = text;
    }
}
