package com.quavatro.cyvozo.mechanism.model;

/**
 * Posted on EventBus when a room's signal message arrives (PublicMessageManager).
 */
public class RoomSignalEvent {
    public RoomSignalEvent() {
    }
}
