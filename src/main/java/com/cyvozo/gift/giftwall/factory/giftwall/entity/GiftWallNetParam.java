/*
 * Carries the live id, host uid, live type and entry for gift wall network requests. The
 * constructor does not set giftWallType, so it stays null until a caller assigns it.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.entity;

/**
 * 礼物墙打赏相关逻辑参数包装
 */
public class GiftWallNetParam {
    public String liveId;
    public int liveUid;
    public String giftWallType;
    public int from;
    public String liveType;

    public GiftWallNetParam(String liveId, int liveUid, String liveType, int from) {
        this.liveId = liveId;
        this.liveUid = liveUid;
        this.liveType = liveType;
        this.from = from;
    }

    @Override
    public String toString() {
        // Prints liveType under the key live_type.
        return "GiftWallNetParam{" +
                "liveId='" + liveId + '\'' +
                ", liveUid=" + liveUid +
                ", giftWallType='" + giftWallType + '\'' +
                ", from=" + from +
                ", live_type='" + liveType + '\'' +
                '}';
    }
}
