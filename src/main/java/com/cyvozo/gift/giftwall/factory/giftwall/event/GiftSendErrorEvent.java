package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Posted on EventBus when the room refuses a sent gift.
 */
public class GiftSendErrorEvent {
    public GiftSendErrorEvent() {
    }
}
