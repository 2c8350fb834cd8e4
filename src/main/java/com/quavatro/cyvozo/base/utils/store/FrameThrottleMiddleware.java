package com.quavatro.cyvozo.base.utils.store;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Limit the throughput of the middleware by allowing the most-recently emitted
 * action to be picked up every Nth tick from the {@link Ticker}, delivered on an
 * {@link android.view.Choreographer} frame.
 */
public class FrameThrottleMiddleware<A, S>
        implements Store.Middleware<A, S>, Ticker.OnTickListener {
    /**
     * Keeps the latest next dispatcher; onTick needs it because actions held back are sent outside
     * handle.
     */
    private volatile Store.Dispatcher2<A> pendingDispatcher;
    private volatile boolean ready = true;

    // this will contain zero or 1 actions
    private final Deque<A> queue = new ArrayDeque<A>(1);

    public FrameThrottleMiddleware(int everyN) {
        Ticker.everyNTicks(everyN, this);
    }

    @Override public void handle(Store<A, S> store, A action, Store.Dispatcher2<A> next) {
        // Only the first action passes straight through; ready is never set back to true, so every
        // later action waits for a tick.
        if (ready) {
            // allow action to pass through
            next.dispatch(action);
            ready = false;
            return;
        }

        // otherwise, allow this action to overwrite the last (keeping the queue to one element)
        pendingDispatcher = next;
        synchronized(queue) {
            // clear out the queue of everything but the last element
            queue.addLast(action);
            // Keeps only the newest action, dropping any older one still waiting.
            while (queue.size() > 1) {
                queue.removeFirst();
            }
        }
    }

    // called every N ticks
    @Override public void onTick(int tick) {
        if (pendingDispatcher == null) {
            return;
        }

        final Store.Dispatcher2<A> dispatcher = this.pendingDispatcher;
        // Reads the queue under the queue lock, like handle.
        final A action;
        synchronized(queue) {
            action = queue.pollLast();
        }
        if (action == null) {
            return;
        }
        dispatcher.dispatch(action);
    }
}
