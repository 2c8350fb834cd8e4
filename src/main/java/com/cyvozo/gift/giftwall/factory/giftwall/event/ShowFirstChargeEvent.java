package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Posted on EventBus when a gift could not be paid and the first-charge offer should be shown.
 */
public class ShowFirstChargeEvent {
    public ShowFirstChargeEvent() {
    }
}
