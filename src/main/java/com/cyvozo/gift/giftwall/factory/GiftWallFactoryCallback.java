/*
 * Callback that receives the send parameters together with a left_time string.
 */
package com.cyvozo.gift.giftwall.factory;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;

public interface GiftWallFactoryCallback {
    void onResult(GiftSendParams params, String left_time);
}
