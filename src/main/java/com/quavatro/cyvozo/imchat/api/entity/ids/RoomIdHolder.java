/*
 * Wraps a single mutable int room id in an object.
 */
package com.quavatro.cyvozo.imchat.api.entity.ids;

public class RoomIdHolder {
    public int roomId;

    public RoomIdHolder(int roomId) {
        this.roomId = roomId;
    }
}
