/*
 * Pairs a String text with a boolean flag, both set by the constructor as given.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class TextFlagEvent {
    public String text;
    public boolean flag;

    public TextFlagEvent(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
