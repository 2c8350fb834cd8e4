/*
 * Runs the search page's network loads for a UI caller and reports each outcome through an
 * HttpCallback on the Android main thread. search() zips three SearchApi streams (aggregate,
 * topics and history) into one SearchModel via mergeSearchResult. searchUsers() and fetchUsers()
 * forward user-search pages as ItemData lists. Each instance keeps two pieces of state: the
 * session id that search() reuses until it is regenerated, and the subscription of the latest
 * searchUsers() call, so that a newer call cancels the older one.
 */
package com.quavatro.cyvozo.business.search.model;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.SearchModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 类描述: 　搜索请求类
 */
public class SearchRepository {
    private static final String TAG = "a";
    /**
     * Holds the in-flight searchUsers() request; it is cleared on completion or replaced by the
     * next call.
     */
    private Subscription subscription = null;
    /**
     * Sent as the aggregate request's session id; it stays the same across search() calls until
     * genSse asks for a new one, and is null before the first generation.
     */
    private String sessionId;

    public SearchRepository() {

    }

    /**
     * Builds "Search_" + current millis + "_" + an owner id, which is the uid when logged in and
     * otherwise the device id; for example millis 1000 and uid 42 give "Search_1000_42".
     */
    private void generateSessionId() {
        sessionId = "Search_";
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (loginService.isLogin()) {
            int uid = loginService.getUid();
            sessionId += System.currentTimeMillis() + "_" + uid;
        } else {
            DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
            String deviceId = deviceIdProvider.getDeviceId();
            sessionId += System.currentTimeMillis() + "_" + deviceId;
        }
    }

    /**
     * method desc：请求对外接口: 搜索页大聚合
     *
     * @param callback　回调接口
     * @param genSse    是否主动切换sessionId
     */
    public void search(final HttpCallback<SearchModel> callback, boolean genSse) {
        // callback may be null here; every use of it below checks for null, and onStart fires
        // before any request is made.
        if (callback != null) {
            callback.onStart();
        }
        if (genSse) {
            generateSessionId();
        }
        // Zip emits one merged SearchModel; an error in any of the three sources ends in onError,
        // which reports a null model with code -1.
        Subscriber<SearchModel> subscriber = new Subscriber<SearchModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(final SearchModel searchModel) {
                deliver(searchModel);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onResult(null, -1);
                }
            }

            private void deliver(final SearchModel searchModel) {
                if (callback != null) {
                    // Passes the model's own dm_error through; mergeSearchResult sets it to -1
                    // when the aggregate request failed, so a caller can get a non-null model with
                    // a failure code.
                    callback.onResult(searchModel, searchModel.dm_error);
                }
            }
        };
        // The literal "7" goes out as channel_id, and results are switched to the main thread
        // before the subscriber runs.
        Observable.zip(SearchApi.getInstance().recommendAggregate(sessionId, "7"),
                SearchApi.getInstance().getTopics(),
                SearchApi.getInstance().getSearchHistory(),
                (response, topicEntities, searchHistoryModel)
                        -> mergeSearchResult(response, topicEntities, searchHistoryModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Uses the aggregate response's entity when the request succeeded, else an empty SearchModel
     * marked dm_error -1; history and topics are attached only when non-empty, so a failed
     * aggregate can still carry them.
     */
    private static SearchModel mergeSearchResult(HttpResponse2 response, List topicEntities, List searchHistoryModel) {
        SearchModel searchData = null;
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            searchData = (SearchModel) response.getResultEntity();
        } else {
            searchData = new SearchModel();
            searchData.dm_error = -1;
        }

        if (!CollectionUtils.isEmpty(searchHistoryModel)) {
            searchData.searchHistoryModels = searchHistoryModel;
        }
        if (!CollectionUtils.isEmpty(topicEntities)) {
            searchData.topicEntities = topicEntities;
        }
        return searchData;
    }

    /**
     * 搜搜用户
     */
    public void searchUsers(String keyword, final int start, final int size, final HttpCallback<List<ItemData>> callback) {
        // Cancels the previous user search so that only the latest keyword's result reaches its
        // callback.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Unlike search(), this method needs a non-null callback.
        callback.onStart();
        subscription = SearchApi.getInstance().searchUsersWithFollow(keyword, start, size)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ItemData>>() {
                    @Override
                    public void onCompleted() {
                        subscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(List<ItemData> itemDataList) {
                        deliver(itemDataList);
                    }

                    private void deliver(List<ItemData> itemDataList) {
                        // Success always reports code 0; failures arrive through onError as null
                        // with -1.
                        callback.onResult(itemDataList, 0);
                    }
                });
    }

    /**
     * 分页搜索用户
     */
    public void fetchUsers(String keyword, final int start, final int size, final HttpCallback<List<ItemData>> callback) {
        // No subscription is kept, so overlapping page requests are not cancelled and each one
        // delivers its own result.
        callback.onStart();
        SearchApi.getInstance().searchUserPage(keyword, start, size).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ItemData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }

                    @Override
                    public void onNext(List<ItemData> itemDataList) {
                        deliver(itemDataList);
                    }

                    private void deliver(List<ItemData> itemDataList) {
                        callback.onResult(itemDataList, 0);
                    }
                });
    }

}
