package com.quavatro.cyvozo.business.room.admin.event;

/**
 * An admin operation (mute, kick, role change...) was carried out in the room; open user cards
 * close on it.
 */
public class AdminOperationEvent {
    public AdminOperationEvent() {
    }
}
