package com.quavatro.cyvozo.imchat.chatroom.ui;

/**
 * Whether the links in the chat's message texts take taps: switched off while the list is being
 * dragged or a menu is open, so a touch on a link is not taken for a tap on it.
 */
public final class ChatTouchState {

    public static volatile boolean linkTouchDisabled;

    private ChatTouchState() {
    }
}
