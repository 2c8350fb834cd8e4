/*
 * Wraps one String message; the constructor stores null unchanged if given null.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
