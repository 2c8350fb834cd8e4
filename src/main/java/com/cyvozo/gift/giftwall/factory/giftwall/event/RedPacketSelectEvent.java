package com.cyvozo.gift.giftwall.factory.giftwall.event;

/**
 * Posted when a red-packet gift (gift_type 4) is chosen on the gift wall.
 */
public class RedPacketSelectEvent {
}
