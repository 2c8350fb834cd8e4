package com.quavatro.cyvozo.mechanism.event;

/** Posted to open the gift box of the room. */
public class OpenGiftBoxEvent {
}
