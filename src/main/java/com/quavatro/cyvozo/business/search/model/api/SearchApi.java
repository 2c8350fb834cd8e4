/*
 * Turns search-related requests into RxJava Observables and shapes their responses for the search
 * screens. Network calls go through SearchRequests. Topic responses are stripped of null entries,
 * and user-search responses are flattened by buildUserList into ItemData rows tagged by view type,
 * optionally preceded by a matching followed user from FollowListLoader. Search history is read,
 * saved and cleared through the one SearchHistoryStore owned by the singleton, always keyed by the
 * logged-in uid and run on the computation scheduler.
 */
package com.quavatro.cyvozo.business.search.model.api;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.homehall.api.entity.SearchHistoryModel;
import com.quavatro.cyvozo.business.homehall.api.entity.SearchModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.search.model.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.search.model.entity.SearchRecordModel;
import com.quavatro.cyvozo.business.search.model.entity.SearchRecordTitleModel;
import com.quavatro.cyvozo.business.search.model.entity.SearchTopicEntity;
import com.quavatro.cyvozo.business.search.model.entity.SearchUserResultModel;
import com.quavatro.cyvozo.business.search.model.entity.StarModel;
import com.quavatro.cyvozo.business.user.follow.model.FollowListLoader;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicTopicEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述: 　搜索api服务接口
 */

public class SearchApi {
    private SearchApi() {

    }

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SearchApi instance;

    /**
     * Shared by every history method and lives as long as the singleton.
     */
    private SearchHistoryStore historyStore = new SearchHistoryStore();

    public static SearchApi getInstance() {
        if (instance == null) {
            synchronized (SearchApi.class) {
                if (instance == null) {
                    instance = new SearchApi();
                }
            }
        }
        return instance;
    }

    /**
     * 请求搜索页聚合
     * @return Observable<HttpResponse2<SearchModel>>
     */
    public Observable<HttpResponse2<SearchModel>> recommendAggregate(String session_id, String channel_id) {
        // No callback is passed, so the result is delivered only through the returned Observable.
        return SearchRequests.requestRecommendAggregate(null, session_id, channel_id);
    }

    /**
     * 请求搜索页热门话题
     * @return 去掉空项后的话题列表
     */
    public Observable<List<DynamicTopicEntity>> getTopics() {
        return SearchRequests.requestTopics().map(response -> extractTopics(response));
    }

    /**
     * Returns null when the response failed or has no entity; otherwise it removes null topics
     * from the entity's own list in place and returns that same list.
     */
    private static List extractTopics(HttpResponse2 response) {
        if (response.isSuccess() && response.getResultEntity() != null) {
            SearchTopicEntity entity = (SearchTopicEntity) response.getResultEntity();
            ArrayList<DynamicTopicEntity> dataSet = entity.data;
            Iterator<DynamicTopicEntity> iterator = dataSet.iterator();
            while (iterator.hasNext()) {
                DynamicTopicEntity item = iterator.next();
                if (item == null)
                    iterator.remove();
            }
            return dataSet;
        }

        return null;
    }

    /**
     * mehtod desc：分页搜索用户
     * @param keyword
     */
    public Observable<List<ItemData>> searchUserPage(final String keyword, final int start, final int count) {

        // Results are built without a follow section, because buildUserList gets a null keyword
        // and a null follow list.
        return SearchRequests.requestUserSearch(keyword, start, count, null).observeOn(Schedulers.io())
                .flatMap(response -> toUserResultObservable(response));
    }

    private Observable toUserResultObservable(HttpResponse2 response) {
        List<ItemData> itemDataList = buildUserList(null, null, response);
        // Wraps the built list so that flatMap emits exactly one list per response.
        return Observable.just(itemDataList).subscribeOn(Schedulers.io());
    }

    /**
     * 搜索用户，结果前插入匹配到的关注用户
     */
    public Observable<List<ItemData>> searchUsersWithFollow(final String keyword, final int start, final int count) {
        // Runs the followed-user lookup and the server search in parallel; zip waits for both, and
        // an error in either fails the whole result.
        return Observable.zip(FollowListLoader.getInstance().searchFollowings(keyword, 0, 2),
                SearchRequests.requestUserSearch(keyword, start, count, null),
                (List<UserFollowingOrFanModel> followList, HttpResponse2<SearchUserResultModel> response) -> {
                    return mergeFollowAndUsers(keyword, followList, response);
                }).subscribeOn(Schedulers.io());

    }

    private List<ItemData> mergeFollowAndUsers(String keyword, List<UserFollowingOrFanModel> followList, HttpResponse2<SearchUserResultModel> response) {
        return buildUserList(keyword, followList, response);
    }

    /**
     * mehtod desc：搜索话题
     *
     * @param key
     * @param interest 搜索类型
     * @return Observable<HttpResponse2<HomePageResultModel>>
     */
    public Observable<HttpResponse2<HomePageResultModel>> searchThemeByInterest(String key, int interest) {
        // The int interest is sent as its decimal string, so 2 becomes "2"; searchTheme sends null
        // instead.
        return SearchRequests.requestThemeSearch(key, interest + "");
    }

    /**
     * method desc：搜索话题
     *
     * @param key
     * @return Observable<HttpResponse2<HomePageResultModel>>
     */
    public Observable<HttpResponse2<HomePageResultModel>> searchTheme(String key) {
        return SearchRequests.requestThemeSearch(key, null);
    }

    /**
     * method desc：同城直播搜索
     *
     * @param key 搜索关键字
     * @return Observable<HttpResponse2<HomePageResultModel>>
     */

    public Observable<HttpResponse2<HomePageResultModel>> searchLiveCity(String key) {
        return SearchRequests.requestLiveCitySearch(key);
    }

    /**
     * 组装用户搜索结果列表
     */
    private List<ItemData> buildUserList(String keyword,
                                         List<UserFollowingOrFanModel> followList,
                                         HttpResponse2<SearchUserResultModel> response) {
        // Rows are appended in a fixed order: follow section, star card, latest star records,
        // other records, spacers, then plain users. For example, three follows, one show_type 1
        // star with a background and three records, one show_type 2 item with one record, and
        // users [the star, B] give view types 5,4,6,3,0,1,2,2,3,1,2,3,4.
        List<ItemData> homeCardModelList = new ArrayList<>();
        // Only the first followed user is shown; view type 6, which carries the keyword, is added
        // only when more than one follow matched.
        if (followList!=null && followList.size() > 0) {
            UserFollowingOrFanModel follow = followList.get(0);
            RecommendUserModel model = new RecommendUserModel();
            model.live_id = follow.living_id;
            model.user = follow.user;
            model.relation = follow.relation;
            model.live_type = follow.live_type;
            homeCardModelList.add(new ItemData(5, null));
            homeCardModelList.add(new ItemData(4, model));
            if (followList.size() > 1) {
                homeCardModelList.add(new ItemData(6, keyword));
            }
            homeCardModelList.add(new ItemData(3, null));
        }
        // Stays 0 unless a star card is added; plain users with this uid are then skipped so that
        // the star is not listed twice.
        int starId = 0;
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            SearchUserResultModel searchUserResult = response.getResultEntity();
            // 明星卡片及战绩
            if (searchUserResult.star_data != null && searchUserResult.star_data.size() > 0) {
                RecommendUserModel userModel = null;
                ArrayList<ItemData> topRecords = new ArrayList<>();
                ArrayList<ItemData> bottomRecords = new ArrayList<>();
                // Counts top records across all show_type 1 items, so at most two appear in total.
                int record_num = 0;
                for (StarModel item : searchUserResult.star_data) {
                    if (item.show_type == 1) {
                        // When there are several show_type 1 items, the last one becomes the owner
                        // passed to the top-records title.
                        userModel = item.user_info;
                        // The star card needs both a background image and user info; without them
                        // its records can still be listed.
                        if (!TextUtils.isEmpty(item.background_image) && item.user_info != null) {
                            homeCardModelList.add(new ItemData(0, item));
                            starId = item.uid;
                        }
                        if (   item.records != null
                                && item.records.size() > 0) {
                            for (SearchRecordModel recordItem : item.records) {
                                if (record_num < 2) {
                                    topRecords.add(new ItemData(2, recordItem));
                                    record_num++;
                                } else {
                                    // 只显示2条就退出
                                    break;
                                }
                            }
                        }
                    } else if (item.show_type == 2) {
                        if ( item.records != null && item.records.size() > 0) {
                            for (SearchRecordModel recordItem : item.records) {
                                // All show_type 2 records are kept, with no cap.
                                bottomRecords.add(new ItemData(2, recordItem));
                            }
                        }
                    }
                }

                if (topRecords.size() > 0) {
                    SearchRecordTitleModel t = new SearchRecordTitleModel(false, true, userModel);
                    ItemData titleItem = new ItemData(1, t);
                    homeCardModelList.add(titleItem);
                    homeCardModelList.addAll(topRecords);
                }

                if (bottomRecords.size() > 0) {
                    // A spacer is added only between the two record groups, so bottom records with
                    // no top records start directly with their title.
                    if (record_num > 0) {
                        // 如果有最新个人战绩显示，则加大空隙
                        ItemData header_space_item = new ItemData(3, null);
                        homeCardModelList.add(header_space_item);
                    }
                    SearchRecordTitleModel t = new SearchRecordTitleModel(true, false, null);
                    ItemData titleItem = new ItemData(1, t);
                    homeCardModelList.add(titleItem);
                    homeCardModelList.addAll(bottomRecords);
                }

                // One trailing spacer closes the star section whenever anything from it was added.
                if (starId != 0 || topRecords.size() > 0 || bottomRecords.size() > 0) {
                    ItemData headerSpaceItem = new ItemData(3, null);
                    homeCardModelList.add(headerSpaceItem);
                }
            }

            if (searchUserResult.users != null && searchUserResult.users.size() > 0) {
                for (RecommendUserModel item : searchUserResult.users) {
                    // Users that FollowListLoader reports as already followed are left out, as is
                    // the star shown above.
                    if (item.user.id != starId && !FollowListLoader.getInstance().isRecommendFollowed(item)) {
                        ItemData i = new ItemData(4, item);
                        homeCardModelList.add(i);
                    }
                }
            }
        }
        return homeCardModelList;
    }

    /**
     * 保存搜索历史
     *
     * @param otherId: 对方的id
     * @param title:   对方的用户昵称
     */
    public void saveSearchHistory(int otherId, String title) {
        // A null or empty title is ignored and nothing is saved.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        SearchHistoryModel history = new SearchHistoryModel();
        history.otherId = otherId;
        // The record is stamped with the current uid and time on the calling thread; only the
        // store write runs on the computation scheduler.
        history.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        history.title = title;
        history.millisecond = System.currentTimeMillis();
        Observable.just(history)
                .map(item -> saveHistoryItem(item))
                .subscribeOn(Schedulers.computation())
                .subscribe(new DefaultSubscriber("saveSearchHistory"));
    }

    private Boolean saveHistoryItem(SearchHistoryModel item) {
        return historyStore.saveHistory(item);
    }


    /**
     * 获取搜索历史数据
     */
    public Observable<List<SearchHistoryModel>> getSearchHistory() {
        // The empty-string seed only triggers the load and is itself unused; loading runs off the
        // main thread and the list is emitted on it.
        return Observable.just("").map(s -> loadHistory(s))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private List<SearchHistoryModel> loadHistory(String s) {
        // History is read for whichever uid is logged in when the Observable runs, not when
        // getSearchHistory was called.
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return historyStore.getHistory(uid);
    }

    /**
     * 清除搜索历史
     */
    public void clearSearchHistory() {
        // Deletes the history of the current uid on the computation scheduler.
        Observable.just("").doOnNext(s -> deleteHistoryItems(s))
                .subscribeOn(Schedulers.computation())
                .subscribe(new DefaultSubscriber("deleteSearchHistorys"));
    }

    private void deleteHistoryItems(String s) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        historyStore.deleteHistory(uid);
    }

}
