package com.quavatro.cyvozo.mechanism.chatter.event;

/**
 * A chat message's gift-to-anchor prompt was clicked: the gift to preselect.
 */
public class RoomAnchorGiftMsgEvent {
    public long giftId;

    public RoomAnchorGiftMsgEvent(long giftId) {
        this.giftId = giftId;
    }
}
