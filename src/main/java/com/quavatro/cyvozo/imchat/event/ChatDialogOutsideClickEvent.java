package com.quavatro.cyvozo.imchat.event;

/**
 * A tap landed outside the chat dialog.
 */
public class ChatDialogOutsideClickEvent {
}
