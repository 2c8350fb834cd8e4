package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Posted when a gift could not be sent because the balance is too low; the gift wall offers the
 * charge hint.
 */
public class BalanceNotEnoughEvent {
}
