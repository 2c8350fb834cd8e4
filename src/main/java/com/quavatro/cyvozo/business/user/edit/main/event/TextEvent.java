/*
 * Event wrapping one text string, fixed at construction and read through getText.
 */
package com.quavatro.cyvozo.business.user.edit.main.event;

public class TextEvent {
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
