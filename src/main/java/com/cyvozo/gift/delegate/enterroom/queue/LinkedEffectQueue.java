/*
 * Stores GiftDisplayInfo items in a LinkedList for the creator popup list; getItems returns the
 * live list, so whoever reads it sees later additions.
 */
package com.cyvozo.gift.delegate.enterroom.queue;

import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.cyvozo.gift.delegate.enterroom.EnterRoomCallbacks;

import java.util.LinkedList;
import java.util.List;

/**
 * 缓存进场特效的队列
 */
public class LinkedEffectQueue implements EnterRoomCallbacks.EffectQueue {

    private final int capacity = 200;
    private int size = 0;
    private LinkedList<GiftDisplayInfo> items;

    public LinkedEffectQueue() {
        items = new LinkedList<>();
        size = 0;
    }

    @Override
    public void add(GiftDisplayInfo giftInfo) {

        // The check runs before appending: at 201 items the last one is removed and the new one
        // appended, so the list never exceeds 201 items.
        if (items.size() > capacity) {
            items.removeLast();
            size--;
        }

        items.add(giftInfo);
        size++;
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public int size() {
        // Reports the list's own length rather than the size counter.
        return items != null ? items.size() : 0;
    }
}
