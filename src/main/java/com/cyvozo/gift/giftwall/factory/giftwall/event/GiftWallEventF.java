package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Posted when a fan group fund has been handed out: the fan card refreshes its card info.
 */
public class GiftWallEventF {
}
