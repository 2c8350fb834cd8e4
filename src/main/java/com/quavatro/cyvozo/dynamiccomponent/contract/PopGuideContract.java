/*
 * Declares the pop-up guide layer. PopGuideApi loads user lists as ItemData Observables keyed by
 * cacheKey and fetches a LiveNowPublishResultModel by app id. PopGuideView shows users, a
 * PopGuideCardModelEntity card or a coded message, and PopGuidePresenter takes swipe, selection
 * and expand input and answers canShow.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.entity.PopGuideCardModelEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;

import java.util.List;

/**
 * 弹层引导 MVP 约定
 */
public interface PopGuideContract {

    /** 拉取/加载数据接口 */
    interface PopGuideApi {
        rx.Observable<List<ItemData>> fetchUsers(String cacheKey);
        boolean hasCache();
        /**
         * The list of items to exclude has the same ItemData type that the fetches emit.
         */
        rx.Observable<List<ItemData>> fetchUsersExcluding(String cacheKey, List<ItemData> exclude);
        rx.Observable<List<ItemData>> fetchUsersFiltered(String cacheKey, boolean isFollowingList);
        rx.Observable<LiveNowPublishResultModel> fetchLiveNowResult(int appId);
    }

    /** 卡片 UI 接口 */
    interface PopGuideView {
        void showUsers(boolean isFollowingList, List<ItemData> list);
        /** 展示卡片 */
        void showCard(PopGuideCardModelEntity model);
        /** 失败提示 */
        void showMessage(int code, String msg);
    }

    /** 调用方入口 */
    interface PopGuidePresenter {
        void onCardSwiped(int popType, int index);
        void onUserSelected(UserModel user);

        void setExpanded(boolean expanded);

        boolean canShow();
    }

}
