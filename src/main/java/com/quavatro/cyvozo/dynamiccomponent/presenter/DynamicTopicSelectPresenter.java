/*
 * Fetches the topic list when start is called and pushes it to the TopicSelectView, using a
 * TopicSelectModelImpl created in the constructor.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.contract.TopicSelectContract.TopicSelectModel;
import com.quavatro.cyvozo.dynamiccomponent.contract.TopicSelectContract.TopicSelectPresenter;
import com.quavatro.cyvozo.dynamiccomponent.contract.TopicSelectContract.TopicSelectView;
import com.quavatro.cyvozo.dynamiccomponent.model.DynamicTopicSelectEntity;
import com.quavatro.cyvozo.dynamiccomponent.model.TopicSelectModelImpl;

import java.util.ArrayList;

import rx.functions.Action1;

public class DynamicTopicSelectPresenter implements TopicSelectPresenter {
    private TopicSelectView view;
    private TopicSelectModel model;

    public DynamicTopicSelectPresenter(TopicSelectView view) {
        this.view = view;
        this.model = new TopicSelectModelImpl();
    }

    @Override
    public void start() {
        // There is no observeOn and no error action, so the view is called on whatever thread
        // loadTopics emits on, and in RxJava 1 an error with no error action is rethrown as
        // OnErrorNotImplementedException.
        model.loadTopics()
                .subscribe(new Action1<ArrayList<DynamicTopicSelectEntity>>() {
                    @Override
                    public void call(ArrayList<DynamicTopicSelectEntity> list) {
                        // A list CollectionUtils.isEmpty rejects leaves the view's current topics
                        // untouched instead of clearing them.
                        if (CollectionUtils.isEmpty(list)) return;
                        view.refreshSelectedTopicList(list);
                    }
                });
    }
}
