package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Posted when the first-charge state of the user is refreshed: status (1 while the user has not
 * paid yet) and the count-down of the offer in seconds.
 */
public class FirstChargeStatusEvent {
    public final int status;
    public final long tickDuration;

    public FirstChargeStatusEvent(int status, long tickDuration) {
        this.status = status;
        this.tickDuration = tickDuration;
    }
}
