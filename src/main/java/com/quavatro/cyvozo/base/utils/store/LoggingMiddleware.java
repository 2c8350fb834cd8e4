/*
 * Logs each action at debug level under the given tag and passes it down the chain. It then logs
 * the store's state after the downstream dispatchers return.
 */
package com.quavatro.cyvozo.base.utils.store;

import android.util.Log;

public class LoggingMiddleware<A, S> implements Store.Middleware<A, S> {
    private final String tag;

    public LoggingMiddleware(String tag) {
        this.tag = tag;
    }

    @Override public void handle(Store<A, S> store, A action, Store.Dispatcher2<A> next) {
        Log.d(tag, "--> " + action.toString());
        next.dispatch(action);
        Log.d(tag, "<-- " + store.getState().toString());
    }
}
