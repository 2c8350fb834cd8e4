package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the anchor is followed from the room chat.
 */
public class GameFollowEvent {
}
