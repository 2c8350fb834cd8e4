package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 主动关闭礼物墙后，全屏态下需要一起关闭道具
 */

public class CloseBagWithGiftWallEvent {
}
