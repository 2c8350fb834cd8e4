/*
 * Carries one text string, set in the constructor and publicly mutable.
 */
package com.quavatro.cyvozo.business.fmroom.event;

public class FmTextEvent {
    public String text;

    public FmTextEvent(String text) {
        this.text = text;
    }
}
