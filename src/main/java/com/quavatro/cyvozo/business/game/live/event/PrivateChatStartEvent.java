package com.quavatro.cyvozo.business.game.live.event;

/**
 * Posted when a private chat is started from the game room chat.
 */
public class PrivateChatStartEvent {
}
