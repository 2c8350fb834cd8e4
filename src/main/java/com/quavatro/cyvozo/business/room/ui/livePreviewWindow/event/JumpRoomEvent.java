/*
 * Request to jump to a live room, consumed by RoomJumpHandler; the constructor leaves sourceType
 * at 0 unless it is assigned directly.
 */
package com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event;

public class JumpRoomEvent {
    public String dataSourceKey;
    public String liveId;
    public int sourceType;

    public JumpRoomEvent(String liveId, String dataSourceKey) {
        this.liveId = liveId;
        this.dataSourceKey = dataSourceKey;
    }
}
