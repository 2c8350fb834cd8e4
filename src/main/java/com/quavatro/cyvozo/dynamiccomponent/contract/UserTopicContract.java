/*
 * Declares the profile-page dynamics tab. The presenter's refreshPage takes a forceRefresh flag
 * and a page, matching the flag of showTopics and the page of showError. UserTopicConsumer is an
 * RxJava 1 Action1 of DynamicUserTopicListEntity, so a handler passed to subscribe can also be
 * used anywhere an Action1 is accepted.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity;

/**
 * 个人页动态 MVP 约定
 */
public interface UserTopicContract {

    /**
     * 数据拉取回调
     */
    interface UserTopicConsumer extends rx.functions.Action1<DynamicUserTopicListEntity> {
    }

    /**
     * 列表 UI 接口
     */
    interface UserTopicView {
        void showTopics(boolean forceRefresh, DynamicUserTopicListEntity entity);

        void setPresenter(UserTopicPresenter presenter);

        void showError(int page, String msg);
    }

    /**
     * 调用方入口：控制加载与刷新
     */
    interface UserTopicPresenter {
        void refreshPage(boolean forceRefresh, int page);

        /**
         * 注册拉取到数据后的回调
         */
        void subscribe(UserTopicConsumer handler);

        void attachView(UserTopicView view);

        boolean isLoaded();

        void onTabSelected(int pageIndex);

        void onScrolled(int visibleHeight, int maxHeight);
    }
}
