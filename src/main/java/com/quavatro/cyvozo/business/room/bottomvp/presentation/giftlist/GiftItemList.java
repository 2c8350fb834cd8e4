/*
 * Wraps a LinkedList as a newest-first sequence: addFirst puts entries at the head and
 * removeOldest drops the tail, and the list itself is handed out to callers.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.giftlist;

import java.util.LinkedList;

/**
 * 贡献榜单obj listCollection
 */
public class GiftItemList {
    private LinkedList items;

    public GiftItemList() {
        items = new LinkedList();
    }

    public void addFirst(Object entry) {
        items.addFirst(entry);
    }

    public void removeOldest() {
        items.removeLast();
    }

    public LinkedList getItems() {
        return items;
    }

    public boolean isEmpty() {
        if (items != null) {
            return items.isEmpty();
        } else {
            return true;
        }
    }
}
