package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when the follow hint at the foot of the room chat is removed.
 */
public class FollowHintRemovedEvent {
}
