package com.quavatro.cyvozo.imchat.event;

/**
 * Asks the open chat dialog to close.
 */
public class IMChatDismissEvent {
}
