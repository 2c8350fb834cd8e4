package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the game room's screen is tapped.
 */
public class ScreenTapEvent {
}
