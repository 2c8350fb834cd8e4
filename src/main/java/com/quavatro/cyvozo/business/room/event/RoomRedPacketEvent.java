/*
 * Event that carries one live-room red packet entity, handed in through the constructor and kept
 * in a public field.
 */
package com.quavatro.cyvozo.business.room.event;

import com.quavatro.cyvozo.business.room.entity.LiveRoomRedPacketEntity;

/**
 * @desc 房间红包事件
 */
public class RoomRedPacketEvent {

    public LiveRoomRedPacketEntity redPacket;

    public RoomRedPacketEvent(LiveRoomRedPacketEntity data) {
        redPacket = data;
    }
}
