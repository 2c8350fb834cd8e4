/*
 * Event carrying the fetched list of room operation entries to its subscribers.
 */
package com.quavatro.cyvozo.business.audio.audience.event;

import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperModel;

import java.util.List;

/**
 * 描述:获取房间操作列表
 */

public class RoomOperEvent {
    public List<RoomOperModel.RoomOperEntity> roomOperEntities;
}
