/*
 * Declares the MVP roles for the follow page's live list. The presenter asks the model for
 * recommended and followed lives as rx Observables or for a cached list, merges them, and pushes
 * the list and the per-kind counts to the view. Polling is controlled through startPolling and
 * stopPolling.
 */
package com.quavatro.cyvozo.business.follow.live;

import java.util.List;

import rx.Observable;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

/**
 * Description: MVP约束，关注页直播列表
 */
public interface FollowLiveContract {

    interface FollowLivePresenterContract {
        void onDestroy();
        void requestRecommendLives(boolean refresh);
        void requestFriendLives(boolean refresh, boolean polling, int day);
        void loadCachedLives();
        void startPolling();
        void stopPolling();
    }

    interface FollowLiveModel {

        Observable<List<ItemData>> requestRecommendLives(boolean refresh);

        Observable<List<ItemData>> requestFriendLives(boolean forcedRefresh, int pageSize);

        List<ItemData> getCachedLives();
    }

    interface FollowLiveView {

        void showLiveCounts(int normal, int party, int radio);

        void showLives(List<ItemData> liveList);
        void setRecommendVisible(boolean visible);
        void onFriendNumChanged();
    }

}
