/*
 * Supplies per-tag tab activity configs, serving a process-wide in-memory cache first and
 * otherwise requesting the raw config service. The cache is filled as the network result passes
 * through the stream, so it happens only for subscribers.
 */
package com.quavatro.cyvozo.business.activities.repository;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.activities.entity.TabActivityConfig;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class TabActivityRepository {

    private static class InstanceHolder {
        private static final TabActivityRepository instance = new TabActivityRepository();
    }

    public static TabActivityRepository getInstance() {
        return InstanceHolder.instance;
    }

    private static final String defaultTag = "";

    /**
     * Keyed by tab tag; holds only successful responses and is never evicted or refreshed, so a
     * cached tag is not fetched again during this process.
     */
    private androidx.collection.ArrayMap<String, TabActivityConfig> configCache;

    private TabActivityRepository() {
        this.configCache = new androidx.collection.ArrayMap<>();
    }

    public Observable<TabActivityConfig> fetchConfig(final String tag) {
        if (this.configCache.containsKey(tag)) {
            TabActivityConfig config = this.configCache.get(tag);

            // A cached entry emits synchronously through Observable.just, before fetchConfig's
            // caller returns from subscribe.
            if (config != null)
                return Observable.just(config);
        }

        // Config key is the tag with a prefix, so tag "recommend" requests
        // "tab_activity_recommend".
        return ServiceLocator.getInstance().getService(RawConfigService.class)
                .reqConfig("0", "tab_activity_" + tag, TabActivityConfig.class)
                .map(new Func1<HttpResponse<TabActivityConfig>, TabActivityConfig>() {
                    @Override
                    public TabActivityConfig call(HttpResponse<TabActivityConfig> response) {
                        return response.getResultEntity();
                    }
                })
                .doOnNext(new Action1<TabActivityConfig>() {
                    @Override
                    public void call(TabActivityConfig config) {
                        // A null entity passes downstream unchanged but is not cached, so the next
                        // call retries the network.
                        if (config == null) return;

                        if (config.isSuccess())
                            TabActivityRepository.this.configCache.put(tag, config);
                    }
                });
    }
}
