package com.quavatro.cyvozo.imchat.event;

/**
 * The open chat must read its messages again.
 */
public class ChatRefreshEvent {
}
