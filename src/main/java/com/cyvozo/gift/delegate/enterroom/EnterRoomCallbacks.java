/*
 * Declares two callback contracts: EnterRoomListener, whose only job is refresh, and EffectQueue,
 * which adds, counts and exposes queued GiftDisplayInfo items.
 */
package com.cyvozo.gift.delegate.enterroom;

import com.cyvozo.gift.delegate.model.GiftDisplayInfo;

import java.util.List;

public interface EnterRoomCallbacks {

    interface EnterRoomListener {
        public void refresh();
    }

    interface EffectQueue {
        public List getItems();

        public void add(GiftDisplayInfo item);

        public int size();
    }

}
