package com.quavatro.cyvozo.business.room.roompk.ui.message;

import com.quavatro.cyvozo.business.room.widget.RoomSurfaceControlLayout;

/**
 * Supplies a room surface control layout.
 */
public interface ControlLayoutProvider {
    RoomSurfaceControlLayout getControlLayout();
}
