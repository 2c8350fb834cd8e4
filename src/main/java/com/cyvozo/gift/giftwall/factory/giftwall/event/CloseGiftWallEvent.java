package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 关闭礼物墙
 */

public class CloseGiftWallEvent {
}
