/*
 * Loads the gift wall tabs by delegating to the shared tab manager. The constructor builds
 * netParam from the live id, host uid, live type and entry. loadTabs, however, uses the parameter
 * it is given, so callers pass netParam themselves.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.model;

import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.GiftWallContract;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftTabManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;

import java.util.List;

import rx.Observable;

/**
 * 礼物墙 Tabs 请求处理
 */

public class GiftWallTabModel implements GiftWallContract.TabLoader {

    public GiftWallNetParam netParam;

    public GiftWallTabModel(String liveId, int liveUid, String liveType, int from) {
        netParam = new GiftWallNetParam(liveId, liveUid, liveType, from);
    }

    @Override
    public Observable<List<GiftTabModel>> loadTabs(GiftWallNetParam netParam) {
        return GiftTabManager.getInstance().fetchTabs(netParam);

    }
}
