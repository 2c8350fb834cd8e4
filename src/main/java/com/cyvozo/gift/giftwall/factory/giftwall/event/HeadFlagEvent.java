package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 发送HeadFlag
 */

public class HeadFlagEvent {
}
