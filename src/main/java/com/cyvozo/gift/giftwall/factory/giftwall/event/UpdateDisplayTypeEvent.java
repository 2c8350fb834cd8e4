package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * 更新礼物Controller的DisplayType
 */

public class UpdateDisplayTypeEvent {
}
