/*
 * Contract for level resources: it looks up level and verification models by level number, maps a
 * level to an index, binds a level icon into a SimpleDraweeView and clears state.
 */
package com.quavatro.cyvozo.resourcemanage.api.service;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.resourcemanage.api.entity.RankLevelModel;
import com.quavatro.cyvozo.resourcemanage.api.entity.VerifiedModel;

/**
 * 主播等级资源管理
 */
public interface RankService {
    void clear();

    void bindIcon(SimpleDraweeView dv, int level, Object... args);

    RankLevelModel getRankLevel(int level);

    int getLevelIndex(int level);

    VerifiedModel getVerified(int level);
}
