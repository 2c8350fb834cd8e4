package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 打开用户充值页面
 */

public class OpenChargePageEvent {
}
