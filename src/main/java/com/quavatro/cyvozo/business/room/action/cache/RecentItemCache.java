/*
 * Keeps at most two items, with add and remove locked on the list itself.
 */
package com.quavatro.cyvozo.business.room.action.cache;

import java.util.ArrayList;
import java.util.List;

public class RecentItemCache<T> {
    private final List<T> items = new ArrayList<>(2);

    // Holds at most two items; when full, the last one is dropped before adding.
    public void add(T item) {
        // Null items are ignored, so the list never holds null.
        if (item == null) {
            return;
        }
        synchronized (this.items) {
            // Example: with [A, B], adding C removes B and leaves [A, C].
            if (this.items.size() == 2) {
                List<T> list = this.items;
                list.remove(list.size() - 1);
            }
            this.items.add(item);
        }
    }

    public void remove(T item) {
        synchronized (this.items) {
            this.items.remove(item);
        }
    }

    public boolean contains(T item) {
        return this.items.contains(item);
    }

    public boolean isFull() {
        return this.items.size() == 2;
    }

    public List<T> getItems() {
        return this.items;
    }
}
