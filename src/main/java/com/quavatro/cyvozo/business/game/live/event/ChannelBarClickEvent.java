package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the channel entry on the room title bar is tapped.
 */
public class ChannelBarClickEvent {
}
