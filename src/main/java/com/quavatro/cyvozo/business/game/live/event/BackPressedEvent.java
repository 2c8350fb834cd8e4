package com.quavatro.cyvozo.business.game.live.event;

/**
 * Asks the room player screen to go back, as the back key would.
 */
public class BackPressedEvent {
}
