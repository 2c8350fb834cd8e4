package com.quavatro.cyvozo.imchat.chatroom.keyboard.event;

/**
 * Posted on the event bus when a panel over the chat input opens (false: the input gives way) or
 * closes (true: the input may come back).
 */
public class KeyboardEvent {

    public final boolean enabled;

    public KeyboardEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
