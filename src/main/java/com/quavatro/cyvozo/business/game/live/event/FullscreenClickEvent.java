package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the full-screen button of the room video controller is tapped.
 */
public class FullscreenClickEvent {
}
