package com.quavatro.cyvozo.business.game.live.event;

/**
 * Asks the room bottom bar to hide its activity icon.
 */
public class HideActivityIconEvent {
}
