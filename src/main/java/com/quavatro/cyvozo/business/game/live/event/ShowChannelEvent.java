package com.quavatro.cyvozo.business.game.live.event;

/**
 * Asks the room player screen to load and show its channel list.
 */
public class ShowChannelEvent {
}
