/*
 * Routes clicks on rank-list items. Types 1 and 3 either open a user card or look up the user's
 * live room, and types 5 and 6 always open the user card. Both paths make network requests whose
 * results are posted on the default EventBus: RankRoomData to move to another room, and UserItem
 * to show a card. Every request's Subscription goes into one CompositeSubscription, which
 * onDestroy unsubscribes so callbacks stop after teardown.
 */
package com.quavatro.cyvozo.business.room.generialrank.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.generialrank.bean.GenerialRankInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.RankRoomData;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GenerialRankItemClicker {
    /**
     * Created lazily by the first request; onDestroy unsubscribes and nulls it so a later request
     * starts a fresh one instead of adding to an already unsubscribed set.
     */
    private CompositeSubscription subscription = null;

    /**
     * Item types other than 1, 3, 5 and 6 are ignored.
     */
    public void onItemClick(GenerialRankInfo info, Context context, BaseItemInfo item, LiveModel liveModel) {
        if (item == null) {
            return;
        }
        if (item.mType == 1 || item.mType == 3) {
            handleUserClick(info, context, item.userInfo, liveModel);
        } else if (item.mType == 5 || item.mType == 6) {
            onUserInfoClick(item.userInfo, context);
        }

    }

    /**
     * Stops when there is no uid, no liveModel creator, a uid of 0 or no current room creator.
     * Clicking the current room's creator opens a card instead of jumping, and so does any click
     * made while the logged-in user is the creator. Every other case looks up the clicked user's
     * room.
     */
    private void handleUserClick(GenerialRankInfo info, Context context, GenerialRankInfo.UserInfo mUserInfo, LiveModel liveModel) {
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.uid)) {

            if (liveModel == null || liveModel.creator == null) {
                return;
            }

            int uid = Integer.valueOf(mUserInfo.uid);
            if (uid == 0) {
                return;
            }
            if (RoomManager.ins().creator == null) {
                return;
            }
            if (uid == RoomManager.ins().creator.id) {
                GenerialRankLogger.logLogic("就在当前房间 不跳");
                openUserCard(uid, context);
            } else if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == RoomManager.ins().creator.id) {
                GenerialRankLogger.logLogic("是主播 显示资料卡");
                openUserCard(uid, context);
            } else {
                goOtherRoom(info, context, mUserInfo.liveId, uid);
            }
        }
    }

    /**
     * Requests live info for liveId. When the first live has a creator, it copies from_type into
     * dataSourceKey and posts RankRoomData with 0. A null response, non-zero dm_error, empty list,
     * missing creator or failure all fall back to opening the user card.
     */
    public void goOtherRoom(GenerialRankInfo info, Context context, String liveId, final int uid) {
        GenerialRankLogger.logLogic("goOtherRoom");
        Subscription subscription = LiveNetManager.requestLiveInfos(new HttpCallback() {
            public void onResponse(HttpResponse2<LiveInfosModel> response) {
                if (response != null && response.getResultEntity() != null) {
                    LiveInfosModel model = response.getResultEntity();
                    if (model != null && model.dm_error == 0) {
                        if (CollectionUtils.isEmpty(model.lives)) {
                            GenerialRankLogger.logLogic("goOtherRoom model.lives empty");
                            openUserCard(uid, context);
                        } else {
                            LiveModel liveModel = model.lives.get(0);
                            if (liveModel != null && liveModel.creator != null) {
                                liveModel.dataSourceKey = info.base_config.from_type;
                                EventBus.getDefault().post(new RankRoomData(info, liveModel, 0));
                            } else {
                                GenerialRankLogger.logLogic("goOtherRoom model.lives creator == null");
                                openUserCard(uid, context);
                            }
                        }
                    } else {
                        GenerialRankLogger.logLogic("goOtherRoom dm_error");
                        openUserCard(uid, context);
                    }

                } else {
                    GenerialRankLogger.logLogic("goOtherRoom null");
                    openUserCard(uid, context);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                GenerialRankLogger.logLogic("goOtherRoom msg:" + msg);
                openUserCard(uid, context);
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Casts the generic response and hands it to onResponse, which does all the
                // checks.
                onResponse((HttpResponse2<LiveInfosModel>) response);
            }

        }, liveId).subscribe(new DefaultSubscriber<HttpResponse2<LiveInfosModel>>("GenerialRankView  onClick()"));
        // Tracked so onDestroy can cancel a lookup still in flight.
        if (this.subscription == null) {
            this.subscription = new CompositeSubscription();
        }
        this.subscription.add(subscription);
    }

    private void onUserInfoClick(GenerialRankInfo.UserInfo mUserInfo, Context context) {
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.uid)) {
            return;
        }
        // This path has no zero check of its own; openUserCard drops uid 0.
        int uid = Integer.parseInt(mUserInfo.uid);
        openUserCard(uid, context);
    }

    /**
     * Needs an Activity context and a non-zero uid. It asks for the profile with its album and the
     * like_tags aggregation, then posts a UserItem. isOwner is true only when the room creator's
     * id is positive and equals the returned user's id.
     */
    public void openUserCard(final int uid, Context context) {
        if (uid == 0 || context == null || !(context instanceof Activity)) {
            return;
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam param = new UserInfoReqParam();
        param.id = uid;
        param.with_album = true;
        param.aggs = "like_tags";
        Subscription getuserinfo = userInfoService.getUserInfo(param,
                new HttpCallback() {
                    public void onResponse(HttpResponse2<UserResultModel> response) {

                        if (response == null || response.getResultEntity() == null) {
                            return;
                        }
                        final UserResultModel resultModel = response.getResultEntity();
                        if (resultModel != null && resultModel.user != null) {
                            boolean isOwner = RoomManager.ins().creator != null
                                    && RoomManager.ins().creator.id > 0
                                    && RoomManager.ins().creator.id == resultModel.user.id;
                            UserItem userItem = new UserItem(resultModel.user, false, isOwner);
                            EventBus.getDefault().post(userItem);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        GenerialRankLogger.logLogic("open info card error:" + msg);
                    }

                    @Override
                    public void onSuccess(HttpResponse response) {
                        onResponse((HttpResponse2<UserResultModel>) response);
                    }

                })
                .subscribe(new DefaultSubscriber<HttpResponse2<UserResultModel>>("GenerialRankView---gotoDialog"));
        if (this.subscription == null) {
            this.subscription = new CompositeSubscription();
        }
        this.subscription.add(getuserinfo);

    }

    /**
     * Cancels every pending lookup so no card or room switch is posted after teardown.
     */
    public void onDestroy() {
        if (null != subscription) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
