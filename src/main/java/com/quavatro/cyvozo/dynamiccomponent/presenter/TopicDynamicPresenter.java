/*
 * Loads a user's topic list page by page and reports live entries found while scrolling. The user
 * id comes from onTabSelected and must be set before refreshPage does anything. Results go both to
 * the attached view and to the consumer registered through subscribe. onScrolled queries live data
 * and tells the view only when a non-empty live id comes back.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.dynamiccomponent.contract.UserTopicContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity;
import com.quavatro.cyvozo.dynamiccomponent.model.TopicDynamicModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class TopicDynamicPresenter implements UserTopicContract.UserTopicPresenter {

    private TopicDynamicModel topicModel;

    private UserTopicContract.UserTopicView view;
    private UserTopicContract.UserTopicConsumer callback;
    private int userId;

    public TopicDynamicPresenter() {
        topicModel = new TopicDynamicModel();
    }

    @Override
    public void onTabSelected(int uid) {
        // Only stores the id; no request is made until refreshPage runs.
        userId =uid;
    }

    @Override
    public void attachView(UserTopicContract.UserTopicView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe(UserTopicContract.UserTopicConsumer consumer) {
        callback = consumer;
    }


    /**
     * 请求列表数据
     */
    @Override
    public void refreshPage(final boolean refresh, int currentPage) {
        // A user id of 0, the field's initial value, is treated as unset, and the request is
        // skipped.
        if (userId == 0) return;
        topicModel.getTopicList(refresh,userId,currentPage).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object o) {
                handleEntity((DynamicUserTopicListEntity) o);
            }

            public void handleEntity(DynamicUserTopicListEntity result) {
                // view and callback are used without null checks, so attachView and subscribe must
                // both have run before a result arrives. The result is passed on as received, even
                // if it is null.
                view.showTopics(refresh,result);
                callback.call(result);
            }
        });
    }



    /**
     * 是否有加载更多
     */
    @Override
    public boolean isLoaded() {
        return topicModel.hasMore();
    }


    @Override
    public void onScrolled(int error, final int playingPos) {
        // error is passed as the query argument. playingPos is captured so the answer can be
        // matched to the playing item.
        topicModel.getLiveNowList (error).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("HomeHallDynamicPresenter -> reqPublishNow") {
            @Override
            public void onNext(Object o) {
                handleResult((LiveNowPublishResultModel) o);
            }

            public void handleResult(LiveNowPublishResultModel model) {
                // Nothing reaches the view unless the model, its live entry and a non-empty id are
                // all present.
                if (model!=null && model.live!=null && !TextUtils.isEmpty(model.live.id)) {
                    view.showError(playingPos,model.live.id);
                }
            }
        });
    }
}
