/*
 * Keeps a local copy of the user's follow list in step with the server and serves searches from
 * it. A refresh clears the local store, saves the first page, and above 50 followers fires
 * separate requests for later pages of 50, up to 1000 users. A search reads local rows, waiting
 * for the first page only when the store is empty, then tags the results with live status from the
 * network.
 */
package com.quavatro.cyvozo.business.user.follow.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.hall.model.entity.LiveIdModel;
import com.quavatro.cyvozo.business.hall.model.entity.OnLineModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.search.model.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.user.follow.model.api.FollowNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 用户关注后台更新加载器
 */
public final class FollowListLoader {

    private static class InstanceHolder {
        private static final FollowListLoader INSTANCE = new FollowListLoader();
    }
    
    private int totalCount = -1;
    /**
     * Chain started by refresh(); buildRefreshChain unsubscribes it, so a new refresh or search
     * cancels one in progress, though page requests it already launched keep running.
     */
    private Subscription subscription;

    /**
     * FollowListLoader构造函数
     */
    private FollowListLoader() {
	}

    /**
     * 获取FollowListLoader实例
     * @return FollowListLoader
     */
    public static FollowListLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 刷新获取关注列表
     */
    public void refresh() {
        // Results and errors are both ignored; the refresh only leaves data in the local store.
        subscription = buildRefreshChain().subscribe((ignore) -> {}, (error) -> {});
    }

    /**
     * 构建刷新链，获取用户关注列表
     *
     * @return Observable<Boolean>
     */
    private Observable<Boolean> buildRefreshChain(){
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        final int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        // A uid of 0 is filtered out, so nothing is cleared or fetched and the chain completes
        // without emitting.
        return Observable.just(uid)
                .map((id) -> id != 0)
                .filter(valid -> valid)
                .observeOn(Schedulers.io())
                .concatMap(id -> fetchFirstPage(uid, id))
                .observeOn(Schedulers.io())
                .concatMap(res -> handleFirstPage(uid, res));
    }

    /**
     * 清空本地关注列表并获取第一页数据
     *
     * @param uid 用户id
     * @param id 用户id是否有效
     * @return Observable
     */
    private static Observable<HttpResponse2<UserFollowingOrFanListModel>> fetchFirstPage(int uid, Boolean id) {
        FollowDataManager dataManager = FollowDataManager.getInstance();
        // The local list stays empty from here until the first page is saved.
        dataManager.clearFollowings();
        return FollowNetManager.getFollowings(uid, 0, null);
    }

    /**
     * 第一页数据处理
     *
     * @param uid 用户id
     * @param response 网络请求结果
     * @return Observable<Boolean>
     */
    private Observable<Boolean> handleFirstPage(int uid, HttpResponse2<UserFollowingOrFanListModel> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return Observable.just(false);
        }

        totalCount = response.getResultEntity().total;

        final List<UserFollowingOrFanModel> users = response.getResultEntity().users;
        // saveFollowings calls insertAll while building its Observable, so the rows are written
        // here on the current thread.
        FollowDataManager.getInstance().saveFollowings(users);

        // Only totals above one page of 50 need more requests. For a total of 120, lastPage is
        // (120-1)/50 = 2, so pages 1 and 2 load at offsets 50 and 100; a total of 1500 is capped
        // to 1000, giving pages 1 to 19.
        if (totalCount > 50) {
            totalCount = Math.min(totalCount, 1000);
            int lastPage = (totalCount - 1) / 50;
            loadRemainingPages(uid, lastPage);
        }

        return Observable.just(true);
    }

    /**
     * 加载剩余页面
     *
     * @param uid 用户id
     * @param lastPage 最后一页
     */
    private void loadRemainingPages(int uid, int lastPage) {
        // range(1, lastPage) emits each later page number, and each page gets its own request
        // chain.
        Observable.range(1, lastPage).subscribe((page) -> {
            loadPage(uid, page);
        });
    }

    /**
     * 加载指定页面
     *
     * @param uid 用户id
     * @param page 需要加载的页面
     */
    private void loadPage(int uid, Integer page) {
        fetchPage(uid, page);
    }

    /**
     * 加载指定页面关注用户数据
     *
     * @param uid 用户id
     * @param page 需要加载的页面
     */
    private void fetchPage(int uid, Integer page) {
        // Failed pages are dropped silently and leave a gap in the local list until the next
        // refresh.
        Observable.just(page)
                .concatMap(id -> fetchPageRequest(uid, id))
                .observeOn(Schedulers.io())
                .subscribe(FollowListLoader::storeUsers, (error) -> {});
    }

    /**
     * 获取页面关注列表
     *
     * @param uid 用户id
     * @param page 需要加载的页面
     * @return Observable
     */
    private static Observable<HttpResponse2<UserFollowingOrFanListModel>> fetchPageRequest(int uid, Integer page) {
        return FollowNetManager.getFollowings(uid, page * 50, null);
    }

    /**
     * 存储获取到的用户信息
     *
     * @param response 网络请求结果
     */
    private static void storeUsers(HttpResponse2<UserFollowingOrFanListModel> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return;
        }

        final List<UserFollowingOrFanModel> users = response.getResultEntity().users;
        FollowDataManager.getInstance().saveFollowings(users);
    }

    /**
     * 关注搜索
     * @param key 关键词
     * @param from 过滤范围开始位置
     * @param size 每页显示范围
     * @return  List<UserFollowingOrFanModel>
     */
    public Observable<List<UserFollowingOrFanModel>> searchFollowings(String key, int from, int size) {
        // Takes the first true from, in order: local rows exist, the first-page refresh succeeded,
        // or the fallback true. With local rows the refresh is never subscribed; a uid of 0 or a
        // failed first page falls through to the fallback so the search still runs. Both arguments
        // are built right here, so this call cancels any running refresh() even when local data is
        // used.
        return Observable.concat(
                FollowDataManager.getInstance().countFollowings(),
                buildRefreshChain(),
                Observable.just(true))
                .first(ready -> ready)
                .observeOn(Schedulers.computation())
                .flatMap(id -> searchLocal(key, from, size, id))
                .flatMap(this::fetchLiveInfo);
    }

    /**
     * The Boolean from the readiness check only gates this call; its value is not used.
     */
    private static Observable<List<UserFollowingOrFanModel>> searchLocal(String key, int from, int size, Boolean id) {
        return FollowDataManager.getInstance().searchFollowings(key, from, size);
    }

    /**
     * 设置直播状态
     * @param searchResults 关注查询的结果
     * @return List<UserFollowingOrFanModel>
     */
    private Observable<List<UserFollowingOrFanModel>> fetchLiveInfo(final List<UserFollowingOrFanModel> searchResults) {
        return FollowNetManager.getLiveStatus(searchResults)
                .concatMap((res) -> mergeLiveInfo(searchResults, res));
    }

    /**
     * 转换关注列表为直播状态
     *
     * @param searchResults 关注搜索的结果
     * @param res 网络请求结果
     * @return List<UserFollowingOrFanModel>
     */
    private Observable<List<UserFollowingOrFanModel>> mergeLiveInfo(List<UserFollowingOrFanModel> searchResults, HttpResponse2<LiveIdModel> res) {
        // A null or failed live-status response passes the results through without live data.
        if (res != null && res.isSuccess()) {
            applyLiveStatus(searchResults, res.getResultEntity());
        }
        return Observable.just(searchResults);
    }

    private void applyLiveStatus(List<UserFollowingOrFanModel> searchResults, LiveIdModel model) {
        if (model == null || model.lives == null || model.lives.size() < 1) {
            return;
        }
        // Each online entry tags only the first result with the same user id, because of the
        // break; results are changed in place.
        for (OnLineModel onLine : model.lives) {
            for (UserFollowingOrFanModel searchResult : searchResults) {
                if (onLine.uid == searchResult.user.id) {
                    searchResult.living_id = onLine.liveid;
                    searchResult.live_type = onLine.live_type;
                    break;
                }
            }
        }
    }

    /**
     * 判断推荐是否已经关注
     * @param item RecommendUserModel
     * @return Boolean
     */
    public boolean isRecommendFollowed(RecommendUserModel item) {
        final int uid = item.user.id;
        return FollowDataManager.getInstance().isFollowing(uid);
    }

    /**
     * 从本地关注列表删除指定用户
     * @param uid 用户id
     * @return Boolean
     */
    public boolean isFollowingId(int uid) {
        // Removes the row from the local store; returns true only when exactly one row was
        // deleted.
        return FollowDataManager.getInstance().removeFollowing(uid);
    }
    
    /**
     * 设置已是follow用户
     * 将指定用户设置为已关注用户
     *
     * @param User 用户信息
     * @return Boolean
     */
    public boolean isFollowingUser(UserFollowingOrFanModel User) {
        // Inserts into the local store; an id already present is skipped yet still reports true.
        return FollowDataManager.getInstance().saveFollowing(User);
    }
    
    /**
     * 清空关注列表
     */
    public void clear() {
    	FollowDataManager.getInstance().clearFollowings();
	}
}
