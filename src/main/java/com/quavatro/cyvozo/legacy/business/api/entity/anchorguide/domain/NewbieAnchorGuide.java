/*
 * Keeps newbie anchor guide state in three Store instances that share one reducer and one stored
 * visited flag. Each store starts from the flag's current value, its own stage (0, 1 or 3) and no
 * config, and is built with a logging and a main-thread middleware. MarkVisit writes the flag and
 * marks the state visited, and UpdateConfig swaps in the GuideConfig carried in the action's
 * second value.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.store.LoggingMiddleware;
import com.quavatro.cyvozo.base.utils.store.MainThreadMiddleware;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.GuideConfig;

public class NewbieAnchorGuide {
    private static final PreferenceStore.BooleanPreference visitFlag = PreferenceStore.of("user.newbie.anchor.guide.HAS_VISIT", false);

    public static final Store<Pair2<Actions, Object>, AnchorGuideListener> defaultStore = createStore(0);
    public static final Store<Pair2<Actions, Object>, AnchorGuideListener> secondStore = createStore(1);
    public static final Store<Pair2<Actions, Object>, AnchorGuideListener> thirdStore = createStore(3);

    private static Store<Pair2<Actions, Object>, AnchorGuideListener> createStore(int stage) {
        return new Store<>(
                (a, s) -> reduce(a, s),
                new AnchorGuideListener(visitFlag.get(), stage, null),
                new LoggingMiddleware<>("NewbieAnchorGuide"),
                new MainThreadMiddleware<>()
        );
    }

    private static AnchorGuideListener reduce(Pair2<Actions, Object> action, AnchorGuideListener state) {
        switch (action.first) {
            case MarkVisit:
                // Each store holds separate state, so the other two keep visited false in memory
                // until they get their own MarkVisit, even though the shared preference is now
                // true.
                visitFlag.set(true);
                return new AnchorGuideListener(true, state.stage, state.config);
            case UpdateConfig:
                // The cast throws ClassCastException when second is not a GuideConfig, and a null
                // second leaves the config null.
                GuideConfig config = (GuideConfig) action.second;
                return new AnchorGuideListener(state.visited, state.stage, config);
            default:
                return state;
        }
    }

    public enum Actions {
        MarkVisit,
        UpdateConfig
    }
}
