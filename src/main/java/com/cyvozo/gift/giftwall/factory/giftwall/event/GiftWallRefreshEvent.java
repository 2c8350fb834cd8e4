package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Posted after a fan gift bag was opened, so that the gift wall's bag counts are read again.
 */
public class GiftWallRefreshEvent {
}
