package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Asks an open gift wall to load the user's account again and show the new balance.
 */
public class AccountRefreshEvent {
}
