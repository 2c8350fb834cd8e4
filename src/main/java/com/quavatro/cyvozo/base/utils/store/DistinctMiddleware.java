package com.quavatro.cyvozo.base.utils.store;

/**
 * Only allow distinct actions (changed references) to pass through.
 */
public class DistinctMiddleware<A, S> implements Store.Middleware<A, S> {
    /**
     * Compares by reference, not equals(); an equal but distinct action still passes.
     */
    private volatile A lastValue;

    @Override public void handle(Store<A, S> store, A action, Store.Dispatcher2<A> next) {
        // A null action is never suppressed and still replaces lastValue.
        if (lastValue != null && lastValue == action) {
            return;
        }

        lastValue = action;
        next.dispatch(action);
    }
}
