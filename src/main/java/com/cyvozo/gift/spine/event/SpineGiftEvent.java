/*
 * Extends the gift ids with the event kind, a file path, sender and receiver URLs, a gesture id, a
 * count and the room creator uid.
 */
package com.cyvozo.gift.spine.event;

import com.cyvozo.gift.spine.entity.SpineGiftBase;

public class SpineGiftEvent extends SpineGiftBase {

    public String what;
    public String filePath;
    public String senderUrl;
    public String receiverUrl;
    /**
     * Kept apart from the inherited spineGestureId; the five-argument constructor fills only this
     * one.
     */
    public int gestureId;
    public int count;
    /** The host of the room the gift was sent in; the player drops it after a room change. */
    public int roomCreatorUid;

    public SpineGiftEvent(String what, String filePath, String senderUrl, String receiverUrl, int gestureId) {
        this.what = what;
        this.filePath = filePath;
        this.senderUrl = senderUrl;
        this.receiverUrl = receiverUrl;
        this.gestureId = gestureId;
    }

    /**
     * Leaves every String null and every int 0 until fields or chained setters fill them.
     */
    public SpineGiftEvent() {

    }

    @Override
    public String toString() {
        // Omits spineType, count and roomCreatorUid, so they never show in logs built from this
        // string.
        return "SpineGiftEvent{" +
                "giftId=" + giftId +
                ", resId=" + resId +
                ", receiverId=" + receiverId +
                ", senderId=" + senderId +
                ", spineGestureId=" + spineGestureId +
                ", what='" + what + '\'' +
                ", filePath='" + filePath + '\'' +
                ", senderUrl='" + senderUrl + '\'' +
                ", receiverUrl='" + receiverUrl + '\'' +
                ", gestureId=" + gestureId +
                ", aid=" + aid +
                '}';
    }
}
