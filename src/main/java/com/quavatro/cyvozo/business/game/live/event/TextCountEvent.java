/*
 * Pairs a text string with an int count, both public and stored unchanged.
 */
package com.quavatro.cyvozo.business.game.live.event;

public class TextCountEvent {
    public String text;
    public int count;

    public TextCountEvent(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
