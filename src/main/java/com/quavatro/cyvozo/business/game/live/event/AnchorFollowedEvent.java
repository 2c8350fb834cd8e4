package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the anchor view follows the room's anchor; the title bar refreshes its follow button.
 */
public class AnchorFollowedEvent {
}
