/*
 * Marker event with no data; only its class identifies it.
 */
package com.quavatro.cyvozo.business.room.userlist.event;

public class RoomUserListEvent {}
