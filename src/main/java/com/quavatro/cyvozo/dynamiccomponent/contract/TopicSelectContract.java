/*
 * Declares topic selection: TopicSelectModel loads an ArrayList of DynamicTopicSelectEntity as an
 * Observable, TopicSelectView refreshes its selected-topic list with such a list, and
 * TopicSelectPresenter has only start.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.dynamiccomponent.model.DynamicTopicSelectEntity;

import java.util.ArrayList;

/**
 * 选择话题页 MVP 约定
 */
public interface TopicSelectContract {

    /** 拉取话题列表 */
    interface TopicSelectModel {
        rx.Observable<ArrayList<DynamicTopicSelectEntity>> loadTopics();
    }

    /** 列表 UI 接口 */
    interface TopicSelectView {
        void refreshSelectedTopicList(ArrayList<DynamicTopicSelectEntity> items);
    }

    /** 调用方入口 */
    interface TopicSelectPresenter {
        void start();
    }
}
