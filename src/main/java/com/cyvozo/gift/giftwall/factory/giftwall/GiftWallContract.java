/*
 * Contracts for the gift wall: a lifecycle-bound view and a loader that emits gift tabs as an
 * Observable for given network parameters.
 */
package com.cyvozo.gift.giftwall.factory.giftwall;

import com.cyvozo.gift.base.Lifecycle2;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;

import java.util.List;

import rx.Observable;

public interface GiftWallContract {
    public interface GiftWallView extends Lifecycle2 {
    }

    public interface TabLoader {
        /**
         * Results arrive asynchronously, and nothing happens until the caller subscribes.
         */
        Observable<List<GiftTabModel>> loadTabs(GiftWallNetParam params);
    }
}
