/*
 * Implements UserApiService by forwarding each user-related request to a model, presenter, manager
 * or service found through ServiceLocator. Fetch methods return rx Observables built by those
 * collaborators, and some also take an HttpCallback. LoginService and UserInfoService are looked
 * up at call time, and no state is kept between calls.
 */
package com.quavatro.cyvozo.legacy.business.adapter;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.dynamic.base.request.DynamicNetManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyManager;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneStatePresenter;
import com.quavatro.cyvozo.business.user.account.model.PrivateManager;
import com.quavatro.cyvozo.business.user.account.model.UpdateUserInfoApi;
import com.quavatro.cyvozo.business.user.auth.AuthNameModel;
import com.quavatro.cyvozo.business.user.follow.model.FollowListLoader;
import com.quavatro.cyvozo.component.api.entity.AuthInfoModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorSummaryEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUserInfoEntity;
import com.quavatro.cyvozo.imchat.api.entity.TargetDistanceModel;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.setting.live.notify.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.userinfocomponent.api.RelationNumReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

import rx.Observable;

public class LegacyUserImpl implements UserApiService {

    @Override
    public Observable<Integer> getCountByKey(String field) {
        // A new UserNotifyModelImpl is created on each call, and its switchReceive Observable for
        // field is returned.
        return new UserNotifyModelImpl().switchReceive(field);
    }

    @Override
    public void bindPhone(PhoneBindCallbacks.BindPhoneStateListener listener, String variable, int type) {
        // Creates a BindPhoneStatePresenter for listener and variable and calls onTick with type
        // at once. The presenter is not kept.
        new BindPhoneStatePresenter(listener, variable).onTick(type);
    }

    @Override
    public int getUnreadCount() {
        // Returns the combined unread count held by IMChatRemindConfigManager.
        return IMChatRemindConfigManager.getInstance().getAllUnread();
    }

    @Override
    public Observable<HttpResponse2<GiftContributorListModel>> getGiftContributors(HttpCallback callback, int type, int page, int count, int targetId, String from) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // The logged-in user goes to getContributeList as the viewer; targetId is not used. A
        // missing LoginService throws here.
        int userId = loginService.getUid();
        return ContributeListApi.getContributeList(callback, type, page, count, userId, from);
    }

    @Override
    public Observable<HttpResponse2<UserNumrelationsModel>> getUserRelations(HttpCallback<HttpResponse2<UserNumrelationsModel>> callback, int userId) {
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        RelationNumReqParam param = new RelationNumReqParam();
        // Relation counts are requested for the given userId.
        param.id = userId;
        // The callback is passed to getRelationNum together with the request.
        return userInfoService.getRelationNum(param, callback);
    }

    @Override
    public void submitPhotos(Context context, boolean flag, String from, String type, ArrayList<String> photos) {
        // Calls updateUserPortrait with false, a null second argument, the action "set", the
        // photos and an empty string.
        UpdateUserInfoApi.updateUserPortrait(context, false, null, "set", photos, "");
    }

    @Override
    public void modifyUser(HttpCallback<HttpResponse2<UserModifyResult>> callback, String type, ArrayList<String> photos) {
        // Uses the callback overload of updateUserPortrait with the same "set" action.
        UpdateUserInfoApi.updateUserPortrait(callback, "set", photos);
    }

    @Override
    public void clearLocalCache() {
        // Asks the FeedNotifyManager singleton to synchronize.
        FeedNotifyManager manager = FeedNotifyManager.getInstance();
        manager.synchronize();
    }

    @Override
    public Observable<HttpResponse2<DynamicMessageListEntity>> getDynamicMessages(String type, int count, String offset) {
        // Pages the message list by count and offset for type.
        return DynamicNetManager.getMessageList(type, count, offset);
    }

    @Override
    public Observable<HttpResponse2<AuthInfoModel>> getAuthInfo(HttpCallback callback) {
        // Fetches auth info, passing null as the argument.
        return AuthNameModel.fetchAuthInfo(null);
    }

    @Override
    public Observable<HttpResponse2<RecentVisitorSummaryEntity>> getRecentVisitors() {
        // Returns the static visitor summary Observable.
        return UserNotifyModelImpl.getVisitorSummary();
    }

    @Override
    public Observable<HttpResponse2<UserResultModel>> getUserResult(HttpCallback<HttpResponse2<UserResultModel>> callback, int id) {
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserInfoReqParam param = new UserInfoReqParam();
        // Requests info for id with album data included and an empty aggs string.
        param.id = id;
        param.with_album = true;
        param.aggs = "";
        return userInfoService.getUserInfo(param, callback);
    }

    @Override
    public Observable<HttpResponse2<DynamicUserInfoEntity>> getDynamicUserInfo(int userId) {
        // Fetches dynamic-profile user info for userId.
        return DynamicNetManager.getUserInfo(userId);
    }

    @Override
    public void removeItem(int userId) {
        FollowListLoader loader = FollowListLoader.getInstance();
        // Calls isFollowingId on the FollowListLoader singleton and drops its result.
        loader.isFollowingId(userId);
    }

    @Override
    public Observable<HttpResponse2<TargetDistanceModel>> getTargetDistance(String userId, String latitude, String longitude, HttpCallback<HttpResponse2<TargetDistanceModel>> callback) {
        // Passes the user id, coordinates and callback straight to PrivateManager.
        return PrivateManager.getTargetDistance(userId, latitude, longitude, callback);
    }
}
