/*
 * Empty marker object with only a no-argument constructor.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.a;

public class EventPlaceholder {
    public EventPlaceholder() {
    }
}
