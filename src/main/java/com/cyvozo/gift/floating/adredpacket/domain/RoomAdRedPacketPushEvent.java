/*
 * Pairs an integer type code with a RoomAdRedPacketPushModel so both travel as one event object.
 */
package com.cyvozo.gift.floating.adredpacket.domain;

import com.cyvozo.gift.floating.adredpacket.entity.RoomAdRedPacketPushModel;

public class RoomAdRedPacketPushEvent {
    public int type;
    public RoomAdRedPacketPushModel pushModel;

    public RoomAdRedPacketPushEvent(int type, RoomAdRedPacketPushModel pushModel) {
        this.type = type;
        this.pushModel = pushModel;
    }
}
