/*
 * Event carrying a first-send flag and an extra int; toString prints only the flag.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 处理首次打赏相关的事件
 */

public class GiftWallFirstFlagEvent {

    public int isFirst;
    public int extra;

    public GiftWallFirstFlagEvent(int isFirst, int extra) {
        this.isFirst = isFirst;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "Is_First: " + isFirst;
    }
}
