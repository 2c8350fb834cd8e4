package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the anchor view on the room title bar is tapped.
 */
public class AnchorViewClickEvent {
}
