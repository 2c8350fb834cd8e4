package com.quavatro.cyvozo.imchat.event;

/**
 * A chat page was left.
 */
public class ChatExitNotifyEvent {
}
