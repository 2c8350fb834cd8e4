/*
 * Process-wide singleton holding the current room name in a public, unsynchronized field that any
 * caller may read or overwrite.
 */
package com.quavatro.cyvozo.business.room.model.manager;

public class RoomStateHolder {

    public String roomName;

    private RoomStateHolder() {

    }

    public static RoomStateHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RoomStateHolder INSTANCE = new RoomStateHolder();
    }
}
