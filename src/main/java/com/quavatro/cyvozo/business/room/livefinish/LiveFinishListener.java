/*
 * Callbacks the live-finish screen receives as its pieces load: the list with a total count,
 * gift-wall send parameters with users, statistics, liver level, users, show and hide events, and
 * an error.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverLevelInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public interface LiveFinishListener {
    void onListLoaded(int total, List items);

    void onGiftWallLoaded(GiftSendParams param, List<UserModel> items);

    void onStatisticLoaded(LiveStatisticModel statistic);

    void onLevelLoaded(LiverLevelInfo levelInfo);

    void onUsersLoaded(List<UserModel> items);

    void onShown();

    void onHidden();

    void onError();
}
