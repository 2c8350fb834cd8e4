/*
 * Event with one flag: whether the gift wall tab can be tapped.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 处理礼物墙内部控制事件
 *
 */

public class GiftWallFlagEvent {
    public boolean enabled;// 标记礼物墙Tab是否可以点击
}
