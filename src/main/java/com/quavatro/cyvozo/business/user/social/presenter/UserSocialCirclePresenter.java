/*
 * Fetches a user's social circles, filters them, and hands the remaining ones to a view as adapter
 * rows. loadCircle starts the request and keeps its subscription, and showCircle runs two filters
 * in order. filterCircles removes live and party circles while the room host is active and records
 * whether live and chat circles remain. filterChat then drops chat circles only when both remain.
 * An empty result at any stage gives the view null, and release detaches the view and cancels
 * pending work.
 */
package com.quavatro.cyvozo.business.user.social.presenter;

import com.blankj.utilcode.util.CollectionUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.business.user.social.model.UserSocialCircleApi;
import com.quavatro.cyvozo.business.user.social.model.entity.UserSocialCircleModel;
import com.quavatro.cyvozo.business.user.social.model.entity.UserSocialCircleResultModel;
import com.quavatro.cyvozo.business.user.social.view.SocialCircleDataView;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import xin.banana.function.Triple;

public class UserSocialCirclePresenter {
    private SocialCircleDataView view;
    private CompositeSubscription subscriptions;

    public UserSocialCirclePresenter(SocialCircleDataView view) {
        this.view = view;
    }

    public void loadCircle(int uid) {
        // Each call adds another subscription, so several loads can be in flight, and each one
        // that completes calls setData.
        Subscription subscription = UserSocialCircleApi.getSocialCircle(uid, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Casts to HttpResponse2 so handleResponse gets the typed result entity.
                handleResponse((HttpResponse2) response);
            }

            public void handleResponse(HttpResponse2<UserSocialCircleResultModel> response) {
                showCircle(response.getResultEntity());
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.setData(null);
                }
            }
        }).subscribe(new DefaultSubscriber("UserSocialCirclePresenter.request"));

        // The composite is created lazily on the first load.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(subscription);
    }

    private void showCircle(UserSocialCircleResultModel result) {
        if (view == null) {
            return;
        }

        if (result == null || CollectionUtils.isEmpty(result.data)) {
            view.setData(null);
            return;
        }

        // The flags are set from the circles kept after filtering, so they decide the chat filter
        // below.
        Triple<ArrayList<UserSocialCircleModel>, Boolean, Boolean> filterDataTriple = filterCircles(result);//过滤重复的直播和派对，获取过滤后的数据，和后续要用的参数
        if (CollectionUtils.isEmpty(filterDataTriple.first)) {//过滤直播和派对圈后，无圈，不展示整个视图
            view.setData(null);
            return;
        }

        ArrayList<UserSocialCircleModel> filterChatList = filterChat(filterDataTriple.first, filterDataTriple.second, filterDataTriple.third);//同时持有直播圈和聊天圈时，才过滤掉聊天圈
        if (CollectionUtils.isEmpty(filterChatList)) {//过滤聊天圈后，无圈，不展示整个视图
            view.setData(null);
            return;
        }

        ArrayList<ItemData> adapterDataList = new ArrayList<>();
        int size = filterChatList.size();
        for (int i = 0; i < size; i++) {
            // Every row uses view type 0, and the order of the filtered list is kept.
            adapterDataList.add(new ItemData(0, filterChatList.get(i)));
        }
        view.setData(adapterDataList);
    }

    /**
     * 直播中不添加直播和派对数据
     */
    private Triple<ArrayList<UserSocialCircleModel>, Boolean, Boolean> filterCircles(UserSocialCircleResultModel result) {
        RoomHost roomHost = ServiceLocator.getInstance().getService(RoomHost.class);
        // Whether the room host reports an active room decides if live and party circles are
        // hidden.
        boolean isLiving = roomHost.isActive();
        ArrayList<UserSocialCircleModel> filterCircleList = new ArrayList<>();
        int size = result.data.size();
        boolean isFindLiveCircle = false;
        boolean isFindChatCircle = false;

        for (int i = 0; i < size; i++) {
            UserSocialCircleModel model = result.data.get(i);
            // Null entries are skipped, so they never reach the later steps.
            if (model == null) {
                continue;
            }

            if (isLiving) { //直播或派对中，直播、派对环登不展示
                if ("live".equalsIgnoreCase(model.type) || "party".equalsIgnoreCase(model.type)) {
                    continue;
                }
            }

            // Checked after the exclusion, so while a room is active the live flag stays false and
            // chat circles are never removed in that case.
            if ("live".equalsIgnoreCase(model.type)) {//数据中有直播环登
                isFindLiveCircle = true;
            } else if ("chat".equalsIgnoreCase(model.type)) {//数据中有聊天环登
                isFindChatCircle = true;
            }

            filterCircleList.add(model);
        }

        return new Triple<>(filterCircleList, isFindLiveCircle, isFindChatCircle);
    }

    /**
     * 有直播圈时，过滤聊天圈
     */
    private ArrayList<UserSocialCircleModel> filterChat(ArrayList<UserSocialCircleModel> circleList, Boolean isFindLiveCircle, Boolean isFindChatCircle) {
        // Both flags are needed. For example, types [live, chat, party] outside a room give [live,
        // party], while the same data inside an active room gives just [chat].
        if (isFindLiveCircle && isFindChatCircle) {//既有直播，又有聊天的，才执行过滤聊天圈
            ArrayList<UserSocialCircleModel> filterList = new ArrayList<>();
            int size = circleList.size();
            for (int i = 0; i < size; i++) {
                UserSocialCircleModel model = circleList.get(i);
                if (model != null && !"chat".equalsIgnoreCase(model.type)) {
                    filterList.add(model);
                }
            }
            return filterList;
        } else {//其他情况，不需要过滤聊天
            // Returns the same list instance it was given, unfiltered.
            return circleList;
        }
    }

    public void release() {
        view = null;
        // clear unsubscribes the pending loads but keeps the composite usable for a later
        // loadCircle.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
