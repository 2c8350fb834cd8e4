/*
 * Wraps one LiveShopBubbleModel in a public field, set at construction.
 */
package com.quavatro.cyvozo.mechanism.model;

import com.quavatro.cyvozo.business.room.entity.LiveShopBubbleModel;

public class ShopBubble {
    public LiveShopBubbleModel bubble;
    public ShopBubble(LiveShopBubbleModel bubble) {
        this.bubble = bubble;
    }
}
