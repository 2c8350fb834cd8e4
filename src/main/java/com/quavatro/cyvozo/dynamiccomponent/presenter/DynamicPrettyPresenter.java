/*
 * Loads a topic list for one category and passes it to the view on the main thread. start runs a
 * two-step fetch: a filtered fetch first, then either a full category fetch when the filtered list
 * is empty or a fetch that excludes the filtered items. Only the second result reaches the view,
 * and it is always shown as a non-refresh. setRefreshing does a single filtered fetch and tells
 * the view when it fails. One repository instance serves both paths and isLoading.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.contract.TopicListContract;
import com.quavatro.cyvozo.dynamiccomponent.model.DynamicFeedRepository;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DynamicPrettyPresenter implements TopicListContract.TopicListPresenter {

    private TopicListContract.TopicListApi listModel;
    private String category;
    private TopicListContract.TopicListView view;

    public DynamicPrettyPresenter(String category, TopicListContract.TopicListView view) {
        this.category = category;
        this.view = view;
        // Each presenter instance builds its own repository here instead of receiving one.
        listModel = new DynamicFeedRepository();
    }

    @Override
    public void start() {
        // The false flag marks this as a non-refresh request, matching the false later passed to
        // showTopics.
        listModel.fetchTopicsFiltered(category, false)
                .flatMap(new Func1<List<ItemData>, Observable<List<ItemData>>>() {
                       @Override
                       public Observable<List<ItemData>> call(List<ItemData> list) {
                           return resolveTopics(list);
                       }

                        // A null or empty filtered list falls back to the plain category fetch.
                        // Otherwise the filtered items are handed to the second request so it can
                        // exclude them.
                        public Observable<List<ItemData>> resolveTopics(List<ItemData> list) {
                            if (CollectionUtils.isEmpty(list)) {
                                return listModel.fetchTopics(category);
                            } else {
                                return listModel.fetchTopicsExcluding(category, list);
                            }
                        }
                })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<ItemData>>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {}

                        @Override
                        public void onNext(List<ItemData> list) {
                            handleTopics(list);
                        }

                        public void handleTopics(List<ItemData> list) {
                            view.showTopics(false,list);
                        }

                });
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        // The same refreshing flag is sent to the repository and echoed to showTopics.
        listModel.fetchTopicsFiltered(category, refreshing)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("HomeHallDynamicPrettyPresenter -> reqDynamicListData") {
                    @Override
                    public void onNext(Object o) {
                        handleTopics((List<ItemData>) o);
                    }

                    public void handleTopics(List<ItemData> list) {
                        view.showTopics(refreshing,list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs before the view is told that the refresh failed.
                        super.onError(e);
                        view.onRefreshFailed();
                    }
                });

    }

    @Override
    public boolean isLoading() {
        // Returns the repository's hasMore answer directly.
        return listModel.hasMore();
    }
}
