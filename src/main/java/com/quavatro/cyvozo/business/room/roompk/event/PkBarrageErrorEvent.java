package com.quavatro.cyvozo.business.room.roompk.event;

/**
 * Posted when a PK barrage could not be sent from the room chat.
 */
public class PkBarrageErrorEvent {
}
