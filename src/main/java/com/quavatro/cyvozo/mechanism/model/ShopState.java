/*
 * Pairs a LiveShopModel with a LiveShopCancelModel in public fields.
 */
package com.quavatro.cyvozo.mechanism.model;

import com.quavatro.cyvozo.business.room.entity.LiveShopCancelModel;
import com.quavatro.cyvozo.business.room.entity.LiveShopModel;

public class ShopState {
    public LiveShopModel shop;
    public LiveShopCancelModel cancelInfo;
    public ShopState(LiveShopModel shop, LiveShopCancelModel cancelInfo) {
        this.shop = shop;
        this.cancelInfo = cancelInfo;
    }
    /**
     * Leaves both fields null for callers that fill them in later.
     */
    public ShopState() {
    }
}
