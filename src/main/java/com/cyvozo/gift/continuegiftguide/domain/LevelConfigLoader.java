/*
 * Fetches the remote level list when the shared store does not yet have one. start checks the
 * store, waits three seconds, requests the raw config named giftwall_count_level, extracts its
 * data list and dispatches it as UpdateLevelConfig. A failed or empty result dispatches nothing
 * useful, and because every activity start creates a new loader, later starts retry until the
 * store holds a non-empty list.
 */
package com.cyvozo.gift.continuegiftguide.domain;

import com.cyvozo.gift.continuegiftguide.data.LevelConfig;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LevelConfigLoader {

    /**
     * Injected rather than read from ContinueGiftGuide.store directly, so a loader can target any
     * store with the same action and state types.
     */
    private final Store<Pair2<ContinueGiftGuide.Actions, Object>, ContinueGiftGuide.State> store;

    public LevelConfigLoader(Store<Pair2<ContinueGiftGuide.Actions, Object>, ContinueGiftGuide.State> store) {
        this.store = store;
    }

    public void start() {
        scheduleLoad();
    }

    private void scheduleLoad() {
        // Checked only before the delay, so two activity starts within three seconds can both
        // request and both dispatch; the reducer then simply replaces the list each time.
        if (hasLevelConfig()) return;
        // In RxJava 1, Observable.timer emits on the computation scheduler by default, so the
        // request below is issued off the main thread.
        Observable.timer(3L, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        ServiceLocator.getInstance()
                                .getService(RawConfigService.class)
                                .reqConfig("0", "giftwall_count_level", LevelConfig.class)
                                .map(new Func1<HttpResponse2<LevelConfig>, List<LevelConfig.Config>>() {
                                    @Override
                                    public List<LevelConfig.Config> call(HttpResponse2<LevelConfig> response) {
                                        // A response without a result entity, or any exception
                                        // thrown while reading it, maps to null instead of an
                                        // error, and dispatchLevelConfig then drops it.
                                        try {
                                            return response.getResultEntity().data;
                                        } catch (final Exception e) {
                                            return null;
                                        }
                                    }
                                })
                                .subscribe(new Action1<List<LevelConfig.Config>>() {
                                    @Override
                                    public void call(List<LevelConfig.Config> configs) {
                                        dispatchLevelConfig(configs);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // ignored; loading is tried again on the next activity start
                                    }
                                });
                    }

                    private void dispatchLevelConfig(final List<LevelConfig.Config> configs) {
                        // Only a null list is skipped; an empty list is still dispatched, which
                        // leaves hasLevelConfig false so a later activity start fetches again.
                        if (configs != null) {
                            store.dispatch2(new Pair2<>(ContinueGiftGuide.Actions.UpdateLevelConfig, configs));
                        }
                    }
                });
    }

    private boolean hasLevelConfig() {
        return !CollectionUtils.isEmpty(store.getState().levelConfig);
    }

}
