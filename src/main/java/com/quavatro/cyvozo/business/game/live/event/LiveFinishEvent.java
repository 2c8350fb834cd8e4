package com.quavatro.cyvozo.business.game.live.event;

/**
 * Tells the game room that the live has finished.
 */
public class LiveFinishEvent {
}
