package com.quavatro.cyvozo.business.game.live.event;

/**
 * Asks the game room to schedule its live state check again.
 */
public class LiveStatRetryEvent {
}
