package com.quavatro.cyvozo.interact.event;

/**
 * Posted on the EventBus to show a user's fans club list (-1 when the link held no user id).
 */
public class FansClubListEvent {
    public int userId;

    public FansClubListEvent(int userId) {
        this.userId = userId;
    }
}
