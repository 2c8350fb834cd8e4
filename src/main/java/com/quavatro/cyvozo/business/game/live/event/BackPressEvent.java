package com.quavatro.cyvozo.business.game.live.event;

/**
 * Asks the game room screen that receives it to go back, as the back key would.
 */
public class BackPressEvent {
}
