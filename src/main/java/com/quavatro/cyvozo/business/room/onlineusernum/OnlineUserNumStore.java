/*
 * Holds a single shared Store for the room's online user count, starting at 0. Each dispatched
 * pair replaces the count with the pair's second value, and the action goes through the two given
 * middlewares.
 */
package com.quavatro.cyvozo.business.room.onlineusernum;

import com.quavatro.cyvozo.base.utils.store.DistinctMiddleware;
import com.quavatro.cyvozo.base.utils.store.MainThreadMiddleware;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;

public class OnlineUserNumStore {

    public enum OnlineUserNumAction {
        Update;
    }

    /**
     * The reducer ignores both the action kind and the current value; the new count is always
     * pair.second.
     */
    private static final Store.Reducer<Pair2<OnlineUserNumAction, Integer>, Integer> updateReducer = new Store.Reducer<Pair2<OnlineUserNumAction, Integer>, Integer>() {
        @Override
        public Integer reduce(Pair2<OnlineUserNumAction, Integer> pair, Integer currentValue) {
            return pair.second;
        }
    };
    /**
     * The initial state is 0, and the middleware instances are passed in this order: distinct
     * first, then main thread.
     */
    private static final Store<Pair2<OnlineUserNumAction, Integer>, Integer> store = new Store<>(updateReducer, 0, new DistinctMiddleware<Pair2<OnlineUserNumAction, Integer>, Integer>(), new MainThreadMiddleware<Pair2<OnlineUserNumAction, Integer>, Integer>());

    public static Store<Pair2<OnlineUserNumAction, Integer>, Integer> getStore() {
        return store;
    }
}
