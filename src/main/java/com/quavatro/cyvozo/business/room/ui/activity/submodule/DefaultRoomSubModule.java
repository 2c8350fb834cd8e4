/*
 * Room submodule that adds no behavior of its own: it only passes the room activity to the
 * accessor constructor.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule;

import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivityAccessor;

public class DefaultRoomSubModule extends RoomActivityAccessor {

    public DefaultRoomSubModule(RoomActivity roomActivity) {
        super(roomActivity);
    }
}
