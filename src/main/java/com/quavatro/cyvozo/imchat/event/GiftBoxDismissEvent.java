package com.quavatro.cyvozo.imchat.event;

/**
 * The chat's gift box closed.
 */
public class GiftBoxDismissEvent {
}
