package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the slot player's stream state changes.
 */
public class StreamStateEvent {
}
