package com.cyvozo.gift.floating.freestar;

/**
 * A free star gift pushed in a room (posted on EventBus by PublicMessageManager): the gift and how
 * many, with the message's text.
 */
public class GiftFreeStarModel {
    public String content;
    public int freeGiftId;
    public int giftCount;
}
