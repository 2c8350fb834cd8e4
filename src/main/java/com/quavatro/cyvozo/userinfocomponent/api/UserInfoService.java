/*
 * Sets out the user-data contract: the current and cached users, relations and follow state, fans
 * and followings lists, account data, profile updates and greet states. Most network calls return
 * an rx Observable of HttpResponse2 and also accept an HttpCallback; UserInfoComponent passes null
 * for that callback and subscribes instead. The startup order comes from UserInfoComponent: the
 * service is registered first, init receives the cache directory next, and setCurrentUser runs
 * once the user info fetched after login succeeds. getUser and setUser keep users by int id, apart
 * from the current user.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import rx.Observable;

public interface UserInfoService {
    String formatUserString(String id);

    Observable<HttpResponse2<UserRelationModel>> getRelation(UserModel user);

    /**
     * follow and unfollow take both a FollowStatusListener and an Observable return, so the
     * outcome of a follow action can be observed either way.
     */
    Observable<HttpResponse2<UserRelationModel>> follow(UserModel user, FollowStatusListener listener);

    Observable<HttpResponse2<BaseModel>> unfollow(UserModel user, FollowStatusListener listener);

    /**
     * getAccount yields the account model directly, while getAccountInfo wraps the same type in
     * HttpResponse2.
     */
    Observable<UserAccountResultModel> getAccount();

    UserModel getCurrentUser();

    Observable<HttpResponse2<BaseModel>> updateUserInfoResult(UpdateUserInfoParam updateUserInfoParam, HttpCallback<HttpResponse2<BaseModel>> callback);

    void setCurrentUser(UserModel user);

    Observable<HttpResponse2<UserModifyResult>> updateUserInfo(UpdateUserInfoParam param, HttpCallback<HttpResponse2<UserModifyResult>> callback);

    Observable<HttpResponse2<UserAccountResultModel>> getAccountInfo();

    Observable<HttpResponse2<BaseModel>> blockUser(UserModel familyUser);

    void setUserState(int state);

    UserModel getUser(int id);

    void setUser(int id, UserModel user);

    /**
     * Unlike getUserRelation, this method returns nothing; the result arrives only through
     * UserRelationListener as a model or as an error code and message.
     */
    void loadUserRelation(RequestUserRelationParams params, UserRelationListener listener);

    Observable<HttpResponse2<UserRelationModel>> getUserRelation(RequestUserRelationParams params, HttpCallback<HttpResponse2<UserRelationModel>> callback);

    /** Forgets the cached relation with the user, so the next load asks the server. */
    void setLastUserId(String id);

    /**
     * Both the Observable and the callback carry the result, so a caller may pass null for one of
     * them, as UserInfoComponent does.
     */
    Observable<HttpResponse2<UserResultModel>> getUserInfo(UserInfoReqParam param, HttpCallback<HttpResponse2<UserResultModel>> callback);

    /**
     * UserInfoComponent calls this in afterAppCreate with the StorageConfig2 cache directory.
     */
    void init(String cacheDir);

    /**
     * Listeners receive both the old and the new user, as UserInfoUpdateListener defines.
     */
    void addUserInfoListener(UserInfoUpdateListener l);
    Observable<HttpResponse2<UserFollowingOrFanListModel>> getFollowings(FollowsRequestParams followsRequestParams, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> httpCallback);

    Observable<HttpResponse2<UserFollowingOrFanListModel>> getFans(UserFansRequestParams followsRequestParams, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> httpCallback);

    Observable<HttpResponse2<UserFollowingOrFanListModel>> getMutualRelations(UserRelationMutualRequestParams followsRequestParams, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> httpCallback);

    /**
     * This overload takes no callback, so the caller must subscribe to get the result.
     */
    Observable<HttpResponse2<UserModifyResult>> updateUserProfile(UpdateUserProfileParam param);

    Observable<HttpResponse2<UserModifyResult>> updateUserProfile(UpdateUserProfileParam param, HttpCallback<HttpResponse2<UserModifyResult>> callback);

    Observable<HttpResponse2<UserGreetStateModel>> getGreetStates(UserGreetStateParam params, HttpCallback<HttpResponse2<UserGreetStateModel>> callback);

    Observable<HttpResponse2<UserNumrelationsModel>> getRelationNum(RelationNumReqParam params, HttpCallback<HttpResponse2<UserNumrelationsModel>> callback);
}
