/*
 * Carries the integer ids that describe one gift send, set through setters that return this so
 * calls chain.
 */
package com.cyvozo.gift.spine.entity;

public class SpineGiftBase {
    public int giftId;
    public int resId;
    public int receiverId;
    public int senderId;
    public int spineGestureId;
    public int spineType;
    public int aid;

    /**
     * Each setter returns SpineGiftBase, so a chain started on a SpineGiftEvent yields the base
     * type, and subclass fields must be set outside the chain or after a cast.
     */
    public SpineGiftBase setGiftId(int giftId) {
        this.giftId = giftId;
        return this;
    }

    public SpineGiftBase setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public SpineGiftBase setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public SpineGiftBase setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public SpineGiftBase setSpineGestureId(int spineGestureId) {
        this.spineGestureId = spineGestureId;
        return this;
    }

    public SpineGiftBase setSpineType(int spineType) {
        this.spineType = spineType;
        return this;
    }

    public SpineGiftBase setAid(int aid) {
        this.aid = aid;
        return this;
    }
}
