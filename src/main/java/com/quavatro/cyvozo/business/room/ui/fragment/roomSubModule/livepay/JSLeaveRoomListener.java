/*
 * Callback for when the user leaves the room from the pay dialog.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.livepay;

public interface JSLeaveRoomListener {
    void onJSLeaveRoomCalled();
}
