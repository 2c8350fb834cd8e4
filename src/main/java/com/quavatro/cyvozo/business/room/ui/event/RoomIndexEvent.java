/*
 * Pairs a LiveModel room with an int position, both set by the constructor; same shape as
 * RoomPositionEvent but a distinct type.
 */
package com.quavatro.cyvozo.business.room.ui.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class RoomIndexEvent {
    public LiveModel room;
    public int position;

    public RoomIndexEvent(LiveModel room, int position) {
        this.room = room;
        this.position = position;
    }
}
