package com.quavatro.cyvozo.business.room.roomhavefun.event;

/**
 * Posted when a user card opened from the have-fun room hands the user on to a reply or a
 * private chat, so the have-fun room can step aside.
 */
public class RoomHaveFunEvent {
}
