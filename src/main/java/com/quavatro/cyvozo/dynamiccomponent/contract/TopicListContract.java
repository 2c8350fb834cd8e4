/*
 * Declares the topic list. TopicListApi fetches topics by tag, excluding given items or filtered
 * by a canPost flag, all as ItemData Observables, and also answers hasMore. TopicListView shows
 * topics with a fadeIn flag and is told when a refresh fails, and TopicListPresenter starts
 * loading and tracks refreshing and loading.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;

import java.util.List;

/**
 * 话题列表 MVP 约定
 */
public interface TopicListContract {

    interface TopicListApi {
        rx.Observable<List<ItemData>> fetchTopics(String tag);
        rx.Observable<List<ItemData>> fetchTopicsExcluding(String tag, List<ItemData> exclude);
        rx.Observable<List<ItemData>> fetchTopicsFiltered(String cacheKey, boolean canPost);

        boolean hasMore();
    }

    interface TopicListView {
        void showTopics(boolean fadeIn, List<ItemData> items);

        /** A refresh or load-more failed; the view stops its refreshing state. */
        void onRefreshFailed();
    }

    /** 调用方入口：控制加载与刷新 */
    interface TopicListPresenter {
        void start();
        /**
         * 切换刷新/加载状态
         */
        void setRefreshing(boolean refreshing);

        boolean isLoading();
    }
}
