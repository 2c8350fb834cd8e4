/*
 * Delivers each action on the main thread. A call already on that thread passes the action on
 * synchronously; a call from any other thread posts delivery to the main looper, so the action
 * moves on after handle returns.
 */
package com.quavatro.cyvozo.base.utils.store;

import android.os.Handler;
import android.os.Looper;

public class MainThreadMiddleware<A, S> implements Store.Middleware<A, S> {

    @Override public void handle(Store<A, S> store, A action, final Store.Dispatcher2<A> next) {
        if (isMainThread()) {
            next.dispatch(action);
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> deliver(next, action));
    }

    private static void deliver(Store.Dispatcher2 dispatcher2, Object action) {
        dispatcher2.dispatch(action);
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
