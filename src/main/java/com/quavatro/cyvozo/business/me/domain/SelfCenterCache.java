/*
 * Holds one process-wide SelfCenterCacheModel, created eagerly with the class, which every caller
 * of getInstance shares.
 */
package com.quavatro.cyvozo.business.me.domain;

import com.quavatro.cyvozo.business.me.entity.SelfCenterCacheModel;

public class SelfCenterCache {
    private static final SelfCenterCache instance = new SelfCenterCache();
    private SelfCenterCacheModel cacheModel = null;

    private SelfCenterCache() {
        cacheModel = new SelfCenterCacheModel();
    }

    public static SelfCenterCache getInstance() {
        return instance;
    }

    public SelfCenterCacheModel getCacheModel() {
        return cacheModel;
    }
}
