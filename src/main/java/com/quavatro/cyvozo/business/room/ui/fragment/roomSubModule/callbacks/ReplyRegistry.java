/*
 * Collects callbacks that all receive a single reply value, after which the registry is closed
 * until it is reset. Callbacks are keyed by a tag, either chosen by the caller through put or
 * generated by add, and are kept in a LinkedHashMap, so reply invokes them in the order they were
 * first added. Once reply has run, put, add and remove throw until reset reopens the registry.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action1;

public class ReplyRegistry<V> {

    /**
     * Shared by every registry instance, so generated tags are unique across all of them and count
     * up from 0.
     */
    private final static AtomicInteger nextId = new AtomicInteger(0);

    private final Map<String, Action1<V>> callbacks = new LinkedHashMap<>();
    private boolean replied = false;

    /**
     * The tag comes from the shared counter, so a callback added this way cannot be removed later,
     * because its tag is never returned.
     */
    public void add(final Action1<V> callback) {
        put(String.valueOf(nextId.getAndIncrement()), callback);
    }

    public void put(String tag, final Action1<V> callback) {
        // Registering after a reply is rejected, because that callback could never be invoked.
        if (replied) {
            throw new IllegalArgumentException("has reply!");
        }
        // Reusing a tag replaces the earlier callback but keeps that tag's original place in the
        // call order.
        callbacks.put(tag, callback);
    }

    public void remove(String tag) {
        if (replied) {
            throw new IllegalArgumentException("has reply!");
        }
        callbacks.remove(tag);
    }

    public void reply(V model) {
        // Callbacks run in insertion order and get the same model; an exception from one stops the
        // loop before the clear and the flag update.
        for (Action1<V> callback : callbacks.values()) {
            callback.call(model);
        }
        // Clearing drops the references, so a second reply calls nothing.
        callbacks.clear();
        replied = true;
    }

    public void reset() {
        callbacks.clear();
        replied = false;
    }
}
