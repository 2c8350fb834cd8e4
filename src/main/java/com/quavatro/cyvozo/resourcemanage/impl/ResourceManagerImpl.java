/*
 * Exposes rank-level and verified-badge resources through RankService as a single process-wide
 * instance. Each lookup is forwarded to one of three helpers this class owns: a RankLevelStore, a
 * VerifiedModelStore and a RankLevelResolver. clear() queues a reload of both stores and returns
 * at once. Lookups run on the calling thread, and a store may start a fetch when its map is empty.
 */
package com.quavatro.cyvozo.resourcemanage.impl;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.entity.RankLevelModel;
import com.quavatro.cyvozo.resourcemanage.api.entity.VerifiedModel;
import com.quavatro.cyvozo.resourcemanage.userResource.ranklevel.RankLevelResolver;
import com.quavatro.cyvozo.resourcemanage.userResource.ranklevel.RankLevelStore;
import com.quavatro.cyvozo.resourcemanage.userResource.common.VerifiedBadgeBinder;
import com.quavatro.cyvozo.resourcemanage.userResource.verification.VerifiedModelStore;

public final class ResourceManagerImpl implements RankService {
    
    private static final ResourceManagerImpl INSTANCE = new ResourceManagerImpl();
    
    public static ResourceManagerImpl getInstance() {
        return INSTANCE;
    }
    
    private final RankLevelStore rankLevelStore = new RankLevelStore();
    private final VerifiedModelStore verifiedModelStore = new VerifiedModelStore();
    private final RankLevelResolver rankLevelResolver = new RankLevelResolver();
    
    @Override
    public void clear() {
        // clear() removes nothing here; it schedules refreshAll on the RxExecutors.Io executor.
        RxExecutors.Io.execute(this::refreshAll);
    }
    
    private void refreshAll() {
        ThreadPools.ioPool.get();
        // Rank levels load before verified models within the same task, and each load() returns
        // early once its persisted flag is set.
        rankLevelStore.load();
        verifiedModelStore.load();
    }
    
    @Override
    public RankLevelModel getRankLevel(int level) {
        return rankLevelStore.getRankLevel(level);
    }
    
    @Override
    public VerifiedModel getVerified(int level) {
        return verifiedModelStore.getVerifiedModel(level);
    }
    
    @Override
    public int getLevelIndex(int level) {
        // The resolver shown returns 0 for every level.
        return rankLevelResolver.getRankLevelCode(level);
    }
    
    @Override
    public void bindIcon(SimpleDraweeView view, int level, Object... args) {
        // The binder reads badge models back through getVerified on this same singleton.
        VerifiedBadgeBinder.bindBadge(view, level, args);
    }
}
