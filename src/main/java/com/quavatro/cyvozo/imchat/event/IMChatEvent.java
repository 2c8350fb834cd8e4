package com.quavatro.cyvozo.imchat.event;

/**
 * The chat list changed (contacts or unread counts): views that show it refresh.
 */
public class IMChatEvent {
}
