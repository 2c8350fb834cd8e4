package com.quavatro.cyvozo.mechanism.chatter.event;

/**
 * A chat message's revival prompt was clicked: the user to revive and the gift to preselect for
 * it.
 */
public class RoomPlayRevivalMsgEvent {
    public int uid;
    public long giftId;

    public RoomPlayRevivalMsgEvent(int uid, long giftId) {
        this.uid = uid;
        this.giftId = giftId;
    }
}
