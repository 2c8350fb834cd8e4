/*
 * Declares the MVP parts of the followed-dynamics page. FollowApi loads pages of ItemData as
 * RxJava 1 Observables, FollowView renders them along with empty, error and loading states, and
 * FollowPresenter is the caller-facing entry for refresh, paging, scrolling and follow changes.
 * The cacheKey passed to a fetch is also a parameter of showDynamics, so a view receives the key
 * together with the items.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;

import java.util.List;

/**
 * 关注动态页 MVP 约定
 */
public interface FollowDynamicContract {

    /** 拉取数据接口 */
    interface FollowApi {
        rx.Observable<List<ItemData>> fetchFollowDynamics(boolean forUpdate, int pageSize, int page, String cacheKey);
        // 分页参数封装版本
        rx.Observable<List<ItemData>> fetchFollowDynamicsWithParam(boolean forUpdate, DynamicNetManager.FollowDynamicListParam param);
        /**
         * isCacheValid and getPageSize are plain synchronous queries, unlike the
         * Observable-returning fetches above.
         */
        boolean isCacheValid();
        int getPageSize();
    }

    /** 列表 UI 接口 */
    interface FollowView {
        void showDynamics(boolean isRefresh, String cacheKey, List<ItemData> items);
        /** 空状态 */
        void showEmpty();
        void setPageCount(int pageCount);
        /** 异常状态 */
        void showError(int pageIndex, String msg);
        void hideLoading();
        /** A refresh has ended: the pull state is cleared. */
        void onRefreshComplete();
    }

    /** 调用方入口：控制加载与刷新 */
    interface FollowPresenter {
        void refresh();
        /** 外部调用：加载更多 */
        void loadMore();

        void onPageScrolled(int firstVisibleItem, int lastVisibleItem);
        /** 当前页索引 */
        int getCurrentPage();
        /** 是否正在加载中 */
        boolean isLoading();
        /** 是否空列表 */
        boolean isEmpty();
        /** 手动设置加载中状态 */
        void setLoadingMore(boolean loading);
        void onFollowChanged(boolean followed, String dataId, String userId, long mCurrentTime);
    }

}
