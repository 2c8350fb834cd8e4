package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Posted when a room closes, so that an open gift wall closes with it.
 */
public class GiftWallCloseEvent {
}
