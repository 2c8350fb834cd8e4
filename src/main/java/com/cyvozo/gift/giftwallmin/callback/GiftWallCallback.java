package com.cyvozo.gift.giftwallmin.callback;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;

/**
 * The room that sends the gifts of the shortcut (continue-send) button.
 */
public interface GiftWallCallback {
    void sendGift(GiftSendParams giftSendParams);
}
