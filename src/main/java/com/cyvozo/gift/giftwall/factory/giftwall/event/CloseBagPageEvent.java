package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 关闭道具页面
 */

public class CloseBagPageEvent {
}
