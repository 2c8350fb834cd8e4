package com.quavatro.cyvozo.imchat.event;

/**
 * The user must verify the real name before chatting.
 */
public class RealNameEvent {
}
