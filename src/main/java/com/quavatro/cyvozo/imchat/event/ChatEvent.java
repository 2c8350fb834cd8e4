package com.quavatro.cyvozo.imchat.event;

/**
 * A chat page event; type tells which (posted as 1, 2, 3 and 5 by the chat pages).
 */
public class ChatEvent {
    public int type;

    public ChatEvent(int type) {
        this.type = type;
    }
}
