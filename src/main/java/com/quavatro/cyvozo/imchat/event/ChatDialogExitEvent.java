package com.quavatro.cyvozo.imchat.event;

/**
 * The chat dialog was left.
 */
public class ChatDialogExitEvent {
}
