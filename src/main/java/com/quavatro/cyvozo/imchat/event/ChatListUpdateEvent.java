package com.quavatro.cyvozo.imchat.event;

/**
 * The chat list was updated.
 */
public class ChatListUpdateEvent {
}
