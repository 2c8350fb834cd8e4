/*
 * Loads the followed-users feed for a FollowView and falls back to a recommended feed when a
 * non-refresh load comes back empty. It also polls a feed-update count on a timer. Each feed load
 * zips the model's list with a template item from IncreaseDynamicNetManager, places that item near
 * the top, then hands the merged list to the view. The view is held through a SoftReference, and
 * every delivery first checks it is still there. recommendPending records that the fallback ran,
 * paused suppresses it, and sessionId, once built, is sent with every later feed request.
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.deviceidcomponent.spi.DeviceIdProvider;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUpdateNum;
import com.quavatro.cyvozo.dynamiccomponent.contract.FollowDynamicContract;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.dynamiccomponent.model.FollowDynamicModel;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.net.IncreaseDynamicNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class FollowDynamicPresenter implements FollowDynamicContract.FollowPresenter {
    private FollowDynamicContract.FollowApi model;
    private SoftReference<FollowDynamicContract.FollowView> view;
    /**
     * The method reference is bound once at construction, so every startTimer schedules this same
     * Runnable.
     */
    private Runnable refreshTask = this::reqUpdateNum;
    /**
     * Holds the one periodic poll; startTimer unsubscribes any previous one first, so at most one
     * poll runs from this presenter.
     */
    private rx.Subscription timerSubscription;

    /**
     * Set when an empty non-refresh follow load triggers the recommend fetch and cleared by the
     * next follow list the view is shown; isEmpty returns it.
     */
    private boolean recommendPending;
    /**
     * Written by setLoadingMore. While true, an empty follow list skips the recommend fetch and is
     * shown to the view like any other list, clearing recommendPending.
     */
    public boolean paused;
    /**
     * Null until the first recommend fetch builds it, so onFollowChanged sends null before then.
     */
    private String sessionId;

    public FollowDynamicPresenter(FollowDynamicContract.FollowView view) {
        this.view = new SoftReference<>(view);
        this.model = new FollowDynamicModel();
    }

    @Override
    public void onFollowChanged(boolean isRefresh, String source, String from, long family_id) {
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        int gender = 1;
        int level = 0;
        // Without a current user, gender 1 and level 0 are sent.
        if (userModel != null) {
            gender = userModel.gender;
            level = userModel.level;
        }

        DynamicNetManager.FollowDynamicListParam param = new DynamicNetManager.FollowDynamicListParam();
        param.source = from;
        param.family_id = family_id;
        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();
        // A location with no coordinates (no fix known) leaves them 0.
        param.longitude = TextUtils.isEmpty(locationInfo.longitude) ? 0 : Float.parseFloat(locationInfo.longitude);
        // A coordinate string that is not a number throws NumberFormatException here, before any
        // request is sent.
        param.latitude = TextUtils.isEmpty(locationInfo.latitude) ? 0 : Float.parseFloat(locationInfo.latitude);
        param.gender = gender;
        param.user_level = level;
        param.session_id = sessionId;

        // zip waits for both the follow list and the template item. addFollowHeader runs on the
        // list first, so insertHeader sees any entry it added and places the template after it. An
        // error from either source reaches doOnError, which shows the view's empty state.
        rx.Observable.zip(model.fetchFollowDynamicsWithParam(isRefresh, param).doOnNext(itemDatas -> addFollowHeader(isRefresh, itemDatas)),
                IncreaseDynamicNetManager.loadTemplateItems("friend_timeline"),
                FollowDynamicPresenter::insertHeader)
                .doOnNext(itemDatas -> FollowDynamicPresenter.this.handleFollowList(source, isRefresh, itemDatas))
                .doOnError(throwable -> FollowDynamicPresenter.this.handleError(throwable))
                .subscribe(new DefaultSubscriber<List<ItemData>>("FollowDynamicPresenter -> reqDynamicData"));
    }

    /**
     * On a load-more while IssueManager reports issuing, an ItemData(0, null) entry is put first,
     * but only into a non-empty list. A null list is swapped for a local empty list the caller
     * never sees, so null passes through unchanged.
     */
    private static void addFollowHeader(boolean isRefresh, List<ItemData> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (!isRefresh && IssueManager.getInstance().isIssuing()) {
            if (items.size() > 0) {
                items.add(0, new ItemData(0, null));
            }
        }
    }

    // Puts the template item after a leading header item (view type 0 or -1), otherwise at the top.
    private static List<ItemData> insertHeader(List<ItemData> list, ItemData header) {
        if (list != null && header != null) {
            // An empty list gets no template item, so the empty check in handleFollowList can
            // still trigger the recommend fallback. For example [A of type 3] becomes [T, A], and
            // [H of type 0, A] becomes [H, T, A].
            if (list.size() > 0) {
                if (list.get(0).getViewType() == 0 || list.get(0).getViewType() == -1) {
                    list.add(1, header);
                } else {
                    list.add(0, header);
                }
            }
        }
        return list;
    }

    private void handleFollowList(String source, boolean isRefresh, List<ItemData> list) {
        FollowDynamicContract.FollowView followView = view.get();
        if (followView == null) return;
        if (CollectionUtils.isEmpty(list) && !paused) {
            // An empty list on a refresh, or with source "onResume_fun", is dropped: the view gets
            // no call and recommendPending keeps its value.
            if (!"onResume_fun".equals(source) && !isRefresh) {
                recommendPending = true;
                reqRecommendDynamicData();
            }
        } else {
            recommendPending = false;
            followView.showDynamics(isRefresh, source, list);
        }
    }

    private void handleError(Throwable throwable) {
        throwable.printStackTrace();
        FollowDynamicContract.FollowView followView = view.get();
        if (followView != null) {
            followView.showEmpty();
        }
    }

    public void reqRecommendDynamicData() {
        // sessionId is built once as "Feed_", the current time in milliseconds, an underscore,
        // then the uid, or the device id when logged out. For uid 42 that is "Feed_" plus the time
        // and "_42". Later calls reuse it even if the login state changes.
        if (sessionId == null) {
            sessionId = "Feed_";
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            if (loginService.isLogin()) {
                int uid = loginService.getUid();
                sessionId += System.currentTimeMillis() + "_" + uid;
            } else {
                DeviceIdProvider deviceIdProvider = ServiceLocator.getInstance().getService(DeviceIdProvider.class);
                sessionId += System.currentTimeMillis() + "_" + deviceIdProvider.getDeviceId();
            }
        }

        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        int usex = 1;
        int ulev = 0;
        if (userModel != null) {
            usex = userModel.gender;
            ulev = userModel.level;
        }

        // The merged list goes to the view whether empty or not and leaves recommendPending alone.
        // With no doOnError, a failure here does not call showEmpty.
        rx.Observable.zip(model.fetchFollowDynamics(false, usex, ulev, sessionId),
                IncreaseDynamicNetManager.loadTemplateItems("friend_timeline"),
                FollowDynamicPresenter::insertRecommendHeader)
                .doOnNext(items -> refreshRecommend(items))
                .subscribe(new DefaultSubscriber<List<ItemData>>("FollowDynamicPresenter -> reqRecommendDynamicData"));
    }

    // Same placement as insertHeader, but an empty list still receives the template item.
    private static List<ItemData> insertRecommendHeader(List<ItemData> list, ItemData header) {
        if (list != null && header != null) {
            // An empty list becomes [T], so the recommend view gets at least the template item
            // whenever one arrives.
            if (list.size() > 0 && (list.get(0).getViewType() == 0 || list.get(0).getViewType() == -1)) {
                list.add(1, header);
            } else {
                list.add(0, header);
            }
        }
        return list;
    }

    private void refreshRecommend(List<ItemData> items) {
        FollowDynamicContract.FollowView v = view.get();
        if (v == null) return;
        v.showDynamics(false, "refresh_recommend", items);
    }

    @Override
    public boolean isLoading() {
        // True only when the model reports a valid cache and no recommend fallback is pending.
        return model.isCacheValid() && !isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return recommendPending;
    }

    @Override
    public int getCurrentPage() {
        return model.getPageSize();
    }

    @Override
    public void refresh() {
        // refresh only restarts the update-count poll; it loads no feed.
        startTimer();
    }

    @Override
    public void loadMore() {
        // loadMore only stops the poll; no page is fetched.
        stopTimer();
    }

    // Polls the update count every 30 seconds.
    private void startTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        // The first run comes 30 seconds after this call and then every 30 seconds, so
        // reqUpdateNum is invoked on a computation thread.
        timerSubscription = RxExecutors.Computation.schedulePeriodically(refreshTask, 30000, 30000, TimeUnit.MILLISECONDS);
    }

    private void stopTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            // Nulling the field lets a later startTimer skip the unsubscribe.
            timerSubscription = null;
        }
    }

    @Override
    public void onPageScrolled(int objId, int position) {
        // fetchLiveNow turns any failed or empty reply into null, which the first check drops;
        // values reach the view on the main thread.
        fetchLiveNow(objId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<LiveNowPublishResultModel>("RoomPKRankListPresenter -> reqFirstPage") {
                    @Override
                    public void onNext(LiveNowPublishResultModel o) {
                        if (o == null) return;
                        LiveNowPublishModel liveNowModel = o.live;
                        FollowDynamicContract.FollowView v = view.get();
                        // A live room with an id passes that id for the position; a reply with no
                        // live entry or with an empty id passes an empty string instead.
                        if (liveNowModel != null && !TextUtils.isEmpty(liveNowModel.id)) {
                            if (v != null) {
                                v.showError(position, liveNowModel.id);
                            }
                        } else {
                            if (v != null) {
                                v.showError(position, "");
                            }
                        }
                    }
                });
    }

    @Override
    public void setLoadingMore(boolean loading) {
        this.paused = loading;
    }

    private rx.Observable<LiveNowPublishResultModel> fetchLiveNow(int userId) {
        // The map runs on the computation scheduler; callers switch threads again before touching
        // the view.
        return LiveNetManager.getLiveNowPublish(userId)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> {
                    if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                        return response.getResultEntity();
                    } else {
                        return null;
                    }
                });
    }

    public void reqUpdateNum() {
        // The result reaches handleUpdateNum through the callback, and failures are ignored. The
        // returned observable is also subscribed, with a bare DefaultSubscriber, so any value it
        // emits gets no handling in this class.
        DynamicNetManager.fetchFeedUpdateNum(new HttpCallback<HttpResponse2<DynamicUpdateNum>>() {
            @Override
            public void onSuccess(HttpResponse2<DynamicUpdateNum> response) {
                handleUpdateNum(response);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            public void handleUpdateNum(HttpResponse2<DynamicUpdateNum> response) {
                // Only a successful, non-null reply updates the view, which receives num.num as
                // is.
                if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                    DynamicUpdateNum num = response.getResultEntity();
                    FollowDynamicContract.FollowView followView = view.get();
                    if (followView != null) {
                        followView.setPageCount(num.num);
                    }
                    return;
                }
            }
        }).subscribe(new DefaultSubscriber("FollowDynamicPresenter"));
    }
}
