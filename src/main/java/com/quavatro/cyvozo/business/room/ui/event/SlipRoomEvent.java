/*
 * Carries a from-room and a to-room LiveModel, both set by the constructor. A nested class holds
 * the same pair and also implements Serializable.
 */
package com.quavatro.cyvozo.business.room.ui.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;

public class SlipRoomEvent {

    public LiveModel fromRoom;
    public LiveModel toRoom;

    public SlipRoomEvent(LiveModel fromRoom, LiveModel toRoom) {
        this.fromRoom = fromRoom;
        this.toRoom = toRoom;
    }

    /**
     * Same two room fields as the outer class, but as a separate type that implements
     * Serializable.
     */
    public static class SpecificFocusEnterRoom implements Serializable {

        public LiveModel fromRoom;
        public LiveModel toRoom;

        public SpecificFocusEnterRoom(LiveModel fromRoom, LiveModel toRoom) {
            this.fromRoom = fromRoom;
            this.toRoom = toRoom;
        }
    }


}
