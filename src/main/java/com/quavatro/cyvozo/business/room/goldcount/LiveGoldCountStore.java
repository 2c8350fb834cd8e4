/*
 * Keeps one shared integer gold count in a static store that starts at 0. Its reducer replaces the
 * state with each action's value. Actions pass through DistinctMiddleware, FrameThrottleMiddleware
 * constructed with 2, and MainThreadMiddleware, listed in that order.
 */
package com.quavatro.cyvozo.business.room.goldcount;

import com.quavatro.cyvozo.base.utils.store.DistinctMiddleware;
import com.quavatro.cyvozo.base.utils.store.FrameThrottleMiddleware;
import com.quavatro.cyvozo.base.utils.store.MainThreadMiddleware;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;

public class LiveGoldCountStore {
    public enum LiveGoldCountAction {Update}

    private static final Store.Reducer<Pair2<LiveGoldCountAction, Integer>, Integer> reducer = new Store.Reducer<Pair2<LiveGoldCountAction, Integer>, Integer>() {
        @Override
        public Integer reduce(Pair2<LiveGoldCountAction, Integer> info, Integer state) {
            // Both the action kind and the previous state are ignored; the pair's second value
            // becomes the new count.
            return info.second;
        }
    };

    private static final Store<Pair2<LiveGoldCountAction, Integer>, Integer> store
            = new Store<>(reducer, 0,
            new DistinctMiddleware<>(),
            new FrameThrottleMiddleware<>(2),
            new MainThreadMiddleware<>());

    public static Store<Pair2<LiveGoldCountAction, Integer>, Integer> getStore() {
        return store;
    }
}
