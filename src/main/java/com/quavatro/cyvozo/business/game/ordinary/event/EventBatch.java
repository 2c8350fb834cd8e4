/*
 * Holds the events of one class in insertion order, with the System.nanoTime at which the batch
 * was created. add and size lock on the batch, while getItems returns the live list itself rather
 * than a copy.
 */
package com.quavatro.cyvozo.business.game.ordinary.event;

import java.util.ArrayList;
import java.util.List;

public class EventBatch<C> {
    private final long createdNanos = System.nanoTime();
    private final List<C> items = new ArrayList();
    private Class<?> type;

    public void add(C c) {
        synchronized (this) {
            this.items.add(c);
        }
    }

    public int size() {
        int size;
        synchronized (this) {
            size = this.items.size();
        }
        return size;
    }

    public long getCreatedNanos() {
        return this.createdNanos;
    }

    public List<C> getItems() {
        return this.items;
    }

    public void setType(Class<?> cls) {
        this.type = cls;
    }

    public Class<?> getType() {
        return this.type;
    }
}
