package com.cyvozo.gift.bitmap;

import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

/**
 * Gets the gifts ready at start: fetches the gift resource list and the gift label list (each
 * request sends the version cached so far, so only what changed comes back into the cache).
 */
public class GiftManager {

    private static final GiftManager INSTANCE = new GiftManager();

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        GiftResourceManager manager = GiftResourceManager.getInstance();
        manager.getResourceList().subscribe(new DefaultSubscriber<>("GiftManager resources"));
        manager.getLabelList().subscribe(new DefaultSubscriber<>("GiftManager labels"));
    }
}
