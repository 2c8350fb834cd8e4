/*
 * Declares a single accessor that supplies a room surface control layout to its caller.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.message;

import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;

public interface ControlLayoutProvider {
    RoomSurfaceControlLayout getControlLayout();
}
