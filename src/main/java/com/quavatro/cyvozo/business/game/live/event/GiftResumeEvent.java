package com.quavatro.cyvozo.business.game.live.event;

/**
 * Asks the game room screen to resume its paused gift animation.
 */
public class GiftResumeEvent {
}
