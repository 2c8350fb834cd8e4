package com.quavatro.cyvozo.business.room.admin.event;

/**
 * Posted on EventBus when the user's admin role in the room changed.
 */
public class AdminRoleChangedEvent {
    public AdminRoleChangedEvent() {
    }
}
