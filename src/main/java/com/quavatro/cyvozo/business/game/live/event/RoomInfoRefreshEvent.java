package com.quavatro.cyvozo.business.game.live.event;

/**
 * Asks the game room to load its room info again.
 */
public class RoomInfoRefreshEvent {
}
