package com.quavatro.cyvozo.base.utils.store;

import java.util.ArrayList;
import java.util.List;

/**
 * The state machine of the application. This observable object will manage all actions and usher
 * those through a series of {@link Middleware}s and finally to the {@link Reducer}. An observer
 * may use this to monitor state changes.
 *
 * @param <A> Type of the action dispatched to the store.
 * @param <S> Type of the state maintained and produced by the store.
 */
public final class Store<A, S> {
    private final Reducer<A, S> reducer;
    // last state produced by the reducer
    private S state;

    // these are listeners that are notified when the application's state
    // changes. They will PULL information as necessary.
    private final List<Runnable> listeners = new ArrayList<Runnable>();

    // Final Reducer in the chain
    private final Store.Middleware<A, S> reducerMiddleware = new Store.Middleware<A, S>() {
        @Override public void handle(Store<A, S> store, A action, Dispatcher2<A> next) {
            // Locks the anonymous middleware, not the Store, so getState and listener lists are
            // not guarded by it.
            synchronized (this) {
                S newState = store.reducer.reduce(action, state);
                state = newState;
            }

            // Listeners run newest first, outside the lock, on whatever thread reached the
            // reducer.
            for (int i=listeners.size()-1; i>=0; i--) {
                listeners.get(i).run();
            }
        }
    };

    // chain of dispatchers to the middlewares
    private final List<Dispatcher2<A>> dispatchers = new ArrayList<Dispatcher2<A>>();

    public Store(Reducer<A, S> reducer, S defaultValue, Middleware<A, S>... middlewares) {
        this.reducer = reducer;
        this.state = defaultValue;
        // Index 0 is always the head of the chain; this reducer dispatcher starts as the only
        // entry.
        dispatchers.add(new Dispatcher2<A>() {
            // pass to the store's middleware that uses the reducer
            public void dispatch(A action) {
                // apply to the reducer
                Store.this.applyAction(action);
            }
        });

        // Built back to front so middlewares[0] runs first: with [A, B], the chain is A then B
        // then the reducer.
        for (int i=middlewares.length-1; i>=0; i--) {
            // final references to put into dispatcher cycle
            final Middleware<A, S> middleware = middlewares[i];
            final Dispatcher2<A> next = dispatchers.get(0);

            dispatchers.add(0, new Dispatcher2<A>() {
                @Override public void dispatch(A action) {
                    runMiddleware(middleware, next, action);
                }
            });
        }
    }

    private void applyAction(A action) {
        reducerMiddleware.handle(this, action, null);
    }

    private void runMiddleware(Middleware m, Dispatcher2 next, A action) {
        m.handle(Store.this, action, next);
    }

    /**
     * Returns the state at return time; if a middleware deferred the action, this is the old
     * state.
     */
    public S dispatch2(A action) {
        // forward the action into the middleware changes
        dispatchers.get(0).dispatch(action);

        return getState();
    }

    /** Get the current state of the application */
    public S getState() {
        return state;
    }

    /**
     * Add listener that will be invoked every time the state of the application changes.
     * Unsubscribe from the returned callback.
     */
    public Runnable addListener(final Runnable runnable) {
        listeners.add(runnable);
        // Calling the returned Runnable removes the listener; calling it twice is harmless.
        return new Runnable() {
            @Override public void run() {
                removeListener(runnable);
            }
        };
    }

    private void removeListener(Runnable runnable) {
        listeners.remove(runnable);
    }

    /**
     * An Object that responds to an action by computing a new state.
     * @param <A> Type of Action
     * @param <S> Type of State
     */
    public interface Reducer<A, S> {
        /** Create the new state */
        S reduce(A action, S state);
    }

    public interface Middleware<A, S> {
        /** Dispatch immediately or later via Dispatcher2 */
        void handle(Store<A, S> store, A action, Dispatcher2<A> next);
    }

    public interface Dispatcher2<A> {
        /**
         * Forward the action to the next dispatcher in the chain. Eventually, it reaches the
         * final dispatcher "reducerMiddleware"
         */
        void dispatch(A action);
    }
}
