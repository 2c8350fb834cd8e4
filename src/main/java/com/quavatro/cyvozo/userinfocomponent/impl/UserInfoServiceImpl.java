/*
 * Implements the user-info service on top of three pieces of state: a disk cache of one UserModel
 * per user id under the directory set by init, an in-memory copy of the logged-in user, and an
 * in-memory relation cache keyed by formatUserString. Most request methods pass a param and a
 * typed HttpResponse2 to HttpRequester and return its Observable. The follow, unfollow and
 * relation calls turn results into listener calls and ServiceLocator events. The inner callbacks
 * write any returned user back through setUser, which also refreshes the in-memory user when the
 * id is the login uid.
 */
package com.quavatro.cyvozo.userinfocomponent.impl;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.guava.GuavaHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.CacheUtils;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.R;
import com.quavatro.cyvozo.userinfocomponent.api.FollowReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.FollowsRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.RelationNumReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UnfollowReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoUpdateListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserInfoParam;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserFansRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserGreetStateParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationMutualRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.quavatro.cyvozo.userinfocomponent.impl.domain.netparam.UserStatusInfoRequestParams;

import com.wellara.core.framework.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

public class UserInfoServiceImpl implements UserInfoService {

    /**
     * Directory prefix used by buildCachePath for every disk cache file; it only changes in init.
     */
    private String cacheDir = "";
    /**
     * Volatile so that reads and writes made outside the synchronized blocks, as in setUser and
     * setUserState, are seen by other threads.
     */
    private volatile UserModel currentUser;
    /**
     * Maps formatUserString(id) to the last relation loaded for that user; setLastUserId can store
     * a null value here, which loadUserRelation treats as no cached entry.
     */
    private HashMap<String, UserRelationModel> relationCache = new HashMap();
    /**
     * LinkedHashSet keeps registration order and ignores a listener added twice;
     * notifyUserInfoUpdated copies it under the instance lock before calling out.
     */
    private final Set<UserInfoUpdateListener> listeners = new LinkedHashSet();

    /**
     * Stores the given string as the cache directory; every path built afterwards by getUser,
     * setUser and setUserState starts with it, so call this before those.
     */
    @Override
    public void init(String Userid) {
        this.cacheDir = Userid;
    }

    /**
     * Reads the model that setUser saved for this id, using the same path and the same true flag
     * as the save and remove calls.
     */
    @Override
    public UserModel getUser(int id) {
        return (UserModel) CacheUtils.readObject(buildCachePath(id), UserModel.class, true);
    }

    /**
     * The in-memory current user is replaced only when id equals the login uid, but the disk cache
     * is written for any id, so other users' models live only on disk.
     */
    @Override
    public void setUser(int id, UserModel userModel) {
        if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == id) {
            this.currentUser = userModel;
        }
        CacheUtils.saveObject(buildCachePath(id), userModel, true);
    }

    /**
     * Id 0 skips the disk removal. When id is the login uid, the in-memory copy is dropped, so the
     * next getCurrentUser falls back to getUser for that uid.
     */
    @Override
    public void setUserState(int id) {
        if (id != 0) {
            CacheUtils.removeObject(buildCachePath(id), true);
        }
        if (id == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
            this.currentUser = null;
        }
    }

    /**
     * Sets force to 1 on the caller's param, which is changed in place, and parses the reply as
     * UserModifyResult; nothing is cached here, so the caller's callback must do that.
     */
    @Override
    public Observable<HttpResponse2<UserModifyResult>> updateUserInfo(UpdateUserInfoParam param, HttpCallback<HttpResponse2<UserModifyResult>> callback) {
        param.force = 1;
        return HttpRequester.requestPost(param, new HttpResponse2(UserModifyResult.class), callback, (byte) 0);
    }

    /**
     * Same request with force set to 0, with the reply parsed only as a BaseModel.
     */
    @Override
    public Observable<HttpResponse2<BaseModel>> updateUserInfoResult(UpdateUserInfoParam param, HttpCallback<HttpResponse2<BaseModel>> callback) {
        param.force = 0;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Uses UserModifyCallback, which writes the returned user to the cache and posts the update
     * events.
     */
    @Override
    public Observable<HttpResponse2<UserModifyResult>> updateUserProfile(UpdateUserProfileParam param) {
        return updateUserProfile(param, new UserModifyCallback());
    }

    @Override
    public Observable<HttpResponse2<UserModifyResult>> updateUserProfile(UpdateUserProfileParam param, HttpCallback<HttpResponse2<UserModifyResult>> callback) {
        // The param is normalized in place before it is posted, so the caller sees the changed
        // optype and nulled fields afterwards.
        return HttpRequester.requestPost(normalizeProfileParam(param), new HttpResponse2(UserModifyResult.class), callback, (byte) 0);
    }

    @Override
    public Observable<HttpResponse2<UserFollowingOrFanListModel>> getFollowings(FollowsRequestParams params, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback) {
        return HttpRequester.requestGet(params, new HttpResponse2(UserFollowingOrFanListModel.class), callback, (byte) 0);
    }

    @Override
    public Observable<HttpResponse2<UserRelationModel>> getRelation(UserModel userModel) {
        return follow(userModel, (FollowStatusListener) null);
    }

    /**
     * onStart is called before the request is built; every later outcome goes through the
     * anonymous callback below.
     */
    @Override
    public Observable<HttpResponse2<UserRelationModel>> follow(final UserModel model, final FollowStatusListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        FollowReqParam param = new FollowReqParam();
        param.id = model.id;
        return HttpRequester.requestPost(param, new HttpResponse2(UserRelationModel.class), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                handleFollowResponse((HttpResponse2) result);
            }

            // Any delivered response reports onFollowStatus(true), but onFollowNum is called only
            // when the response has an entity and isSuccess is true. USER_FOLLOW_SUCCESS is posted
            // with the model whether or not there is a listener.
            public void handleFollowResponse(HttpResponse2<UserRelationModel> result) {
                if (model != null) {
                    if (listener != null) {
                        listener.onFollowStatus(true);
                        if (result != null && ((result.getResultEntity() != null) && result.isSuccess())) {
                            listener.onFollowNum(result.getResultEntity().num_followings);
                        }
                    }
                    ServiceLocator.getInstance().postEvent("USER_FOLLOW_SUCCESS", model);
                }
            }

            // onFail is always called first. Codes 0 and 1104 post no event. Codes 1501 and 1502
            // post the server errMsg. Any other code posts the ErrorMessages text, and only when
            // that text is non-empty.
            @Override
            public void onFail(int errCode, String errMsg) {
                boolean didFollow = true;
                if (listener != null) {
                    listener.onFail();
                }
                switch (errCode) {
                    case 0:
                    case 1104:
                        didFollow = false;
                        break;
                    case 1501:
                        ServiceLocator.getInstance().postEvent("USER_FOLLOW_FAILED", new Object[]{errMsg});
                        didFollow = false;
                        break;
                    case 1502:
                        ServiceLocator.getInstance().postEvent("USER_FOLLOW_FAILED", new Object[]{errMsg});
                        didFollow = false;
                        break;
                    // Unlike 1501 and 1502, this case leaves didFollow true. For example, with
                    // errCode 1503 the listener gets onFail, USER_FOLLOW_FAILED is posted with
                    // errMsg, and then onFollowStatus(true) is called.
                    case 1503:
                        ServiceLocator.getInstance().postEvent("USER_FOLLOW_FAILED", new Object[]{errMsg});
                        break;
                    default:
                        String error = ErrorMessages.getErrorMessage(errCode);
                        if (!TextUtils.isEmpty(error)) {
                            ServiceLocator.getInstance().postEvent("USER_FOLLOW_FAILED", new Object[]{error});
                        }
                        didFollow = false;
                        break;
                }
                // For errCode 0 the listener gets only onFail, never a status; every other code
                // reports didFollow.
                if (errCode != 0 && listener != null) {
                    listener.onFollowStatus(didFollow);
                }
            }
        }, (byte) 0);
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> blockUser(UserModel model) {
        return unfollow(model, null);
    }

    /**
     * Same structure as follow: onStart runs first, then the request, and results are handled by
     * the anonymous callback.
     */
    @Override
    public Observable<HttpResponse2<BaseModel>> unfollow(final UserModel model, final FollowStatusListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        UnfollowReqParam param = new UnfollowReqParam();
        param.id = model.id;
        return HttpRequester.requestPost(param, new HttpResponse2(BaseModel.class), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                handleUnfollowResponse((HttpResponse2) result);
            }

            // The response body is not inspected: any success reports onFollowStatus(false) and
            // posts USER_UNFOLLOW_SUCCESS with the model.
            public void handleUnfollowResponse(HttpResponse2<BaseModel> result) {
                if (listener != null) {
                    listener.onFollowStatus(false);
                }
                ServiceLocator.getInstance().postEvent("USER_UNFOLLOW_SUCCESS", model);
            }

            // Codes 0 and 1104 post nothing. For any other code an event is always posted: the
            // ErrorMessages text when it is non-empty, otherwise the server errMsg. didUnfollow
            // stays true for those codes, so the listener then gets onFollowStatus(true).
            @Override
            public void onFail(int errCode, String errMsg) {
                boolean didUnfollow = true;
                if (listener != null) {
                    listener.onFail();
                }
                switch (errCode) {
                    case 0:
                    case 1104:
                        didUnfollow = false;
                        break;
                    default:
                        String error = ErrorMessages.getErrorMessage(errCode);
                        if (TextUtils.isEmpty(error)) {
                            ServiceLocator.getInstance().postEvent("USER_UNFOLLOW_FAILED", new Object[]{errMsg});
                            break;
                        }
                        ServiceLocator.getInstance().postEvent("USER_UNFOLLOW_FAILED", new Object[]{error});
                        break;
                }
                if (errCode != 0 && listener != null) {
                    listener.onFollowStatus(didUnfollow);
                }
            }
        }, (byte) 0);
    }

    /**
     * Plain GET; the caller's callback receives the parsed UserNumrelationsModel.
     */
    @Override
    public Observable<HttpResponse2<UserNumrelationsModel>> getRelationNum(RelationNumReqParam param, HttpCallback<HttpResponse2<UserNumrelationsModel>> callbcak) {
        return HttpRequester.requestGet(param, new HttpResponse2(UserNumrelationsModel.class), callbcak, (byte) 0);
    }

    @Override
    public Observable<HttpResponse2<UserRelationModel>> getUserRelation(RequestUserRelationParams params, HttpCallback<HttpResponse2<UserRelationModel>> callback) {
        return HttpRequester.requestGet(params, new HttpResponse2(UserRelationModel.class), callback, (byte) 0);
    }

    /**
     * Stores a null under this user's key. As a result, loadUserRelation for that id delivers
     * nothing from cache and waits for the network reply.
     */
    @Override
    public void setLastUserId(String id) {
        this.relationCache.put(formatUserString(id), null);
    }

    /**
     * Null params do nothing. Otherwise a cached relation is delivered at once and a network
     * request is still made, so the listener can get onRelationLoaded twice: first the cached
     * value, then the fresh one.
     */
    @Override
    public void loadUserRelation(RequestUserRelationParams params, final UserRelationListener listener) {
        if (params != null) {
            final String key = formatUserString(params.id);
            UserRelationModel cached = this.relationCache.get(key);
            if (cached != null && listener != null) {
                listener.onRelationLoaded(cached);
            }
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse result) {
                    handleRelationResponse((HttpResponse2) result);
                }

                // Only a non-null entity reaches the listener and replaces the cache entry; a
                // success with no entity leaves both untouched.
                public void handleRelationResponse(HttpResponse2<UserRelationModel> result) {
                    UserRelationModel model = result.getResultEntity();
                    if (model != null) {
                        if (listener != null) {
                            listener.onRelationLoaded(model);
                        }
                        UserInfoServiceImpl.this.relationCache.put(key, model);
                    }
                }

                // Failures reach the listener only; the cached relation is kept.
                @Override
                public void onFail(int errCode, String errMsg) {
                    if (listener != null) {
                        listener.onRelationError(errCode, errMsg);
                    }
                }
            };
            HttpResponse2 response = new HttpResponse2<>(UserRelationModel.class);
            // This goes straight to HttpClient and subscribes with DefaultSubscriber, so the
            // request starts here and nothing is returned to the caller. Compare getAccountInfo,
            // which hands back the Observable.
            HttpClient.getInstance(AppContext.getContext()).requestGet(params, response, callback, (byte) 0).subscribe(new DefaultSubscriber("UserInfoServiceImpl getUserRelation"));
        }
    }

    @Override
    public Observable<HttpResponse2<UserFollowingOrFanListModel>> getMutualRelations(UserRelationMutualRequestParams params, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback) {
        return HttpRequester.requestGet(params, new HttpResponse2(UserFollowingOrFanListModel.class), callback, (byte) 0);
    }

    @Override
    public Observable<HttpResponse2<UserFollowingOrFanListModel>> getFans(UserFansRequestParams params, HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> callback) {
        return HttpRequester.requestGet(params, new HttpResponse2(UserFollowingOrFanListModel.class), callback, (byte) 0);
    }

    /**
     * A null callback is replaced by UserResultCallback, so a fetched user is still cached and the
     * update events are still posted.
     */
    @Override
    public Observable<HttpResponse2<UserResultModel>> getUserInfo(UserInfoReqParam param, HttpCallback<HttpResponse2<UserResultModel>> callback) {
        HttpResponse2 response = new HttpResponse2<>(UserResultModel.class);
        if (callback == null) {
            callback = new UserResultCallback();
        }
        return HttpRequester.requestGet(param, response, callback, (byte) 0);
    }

    @Override
    public UserModel getCurrentUser() {
        // Under the instance lock, returns null when logged out. Otherwise it reloads from disk
        // for the login uid whenever the in-memory copy is null or has id 0, and keeps the loaded
        // value for later calls.
        synchronized (this) {
            LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
            if (!service.isLogin()) {
                return null;
            }
            int uid = service.getUid();
            if (!isValidUser(this.currentUser)) {
                this.currentUser = getUser(uid);
            }
            return this.currentUser;
        }
    }

    /**
     * A null model is ignored; the boolean result of updateLocalUser is dropped.
     */
    @Override
    public void setCurrentUser(UserModel userModel) {
        if (userModel != null) {
            updateLocalUser(userModel);
        }
    }

    /**
     * Returns false when logged out or when the model is null or has id 0. Otherwise it assigns
     * currentUser and notifies listeners before comparing ids, so only the disk write through
     * setUser depends on the model's id matching the login uid.
     */
    private boolean updateLocalUser(UserModel otherModel) {
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        if (!service.isLogin()) {
            IKLog.debug("非登陆状态，不能更新用户信息， model: %s", otherModel);
            return false;
        } else if (!isValidUser(otherModel)) {
            return false;
        } else {
            this.currentUser = otherModel;
            int uid = service.getUid();
            // Notification runs before setUser, so getUser(uid) still returns the copy previously
            // saved on disk. Listeners receive that older copy together with the incoming model.
            notifyUserInfoUpdated(otherModel, getUser(uid));
            synchronized (this) {
                if (otherModel.id != uid) {
                    IKLog.error("要更新的UserModel: %s 和 LoginResult: %s  id 不匹配", otherModel, service.getLoginResult());
                    return false;
                }
                setUser(uid, otherModel);
                return true;
            }
        }
    }

    /**
     * Joins the directory, the separator and the id directly to the file suffix. For example,
     * cacheDir "/data/u" and id 42 give "/data/u/42usermodel.cache" on Android, where the
     * separator is "/".
     */
    private String buildCachePath(int id) {
        return this.cacheDir + File.separator + id + "usermodel.cache";
    }

    /**
     * A model counts as usable only when it is non-null and its id is not 0. getCurrentUser and
     * updateLocalUser both rely on this rule.
     */
    private boolean isValidUser(UserModel otherModel) {
        return (otherModel == null || otherModel.id == 0) ? false : true;
    }

    /**
     * Passes the listener through GuavaHelper.checkNotNull before adding it; adding a listener
     * already in the set has no effect.
     */
    @Override
    public void addUserInfoListener(UserInfoUpdateListener listener) {
        this.listeners.add(GuavaHelper.checkNotNull(listener));
    }

    /**
     * Copies the set under the lock and calls listeners outside it, so a listener can register
     * another listener without changing the set mid-loop. The arguments go in swapped order: the
     * cached model first, then the incoming one.
     */
    private void notifyUserInfoUpdated(UserModel otherModel, UserModel newInfo) {
        List<UserInfoUpdateListener> sets;
        synchronized (this) {
            sets = new ArrayList(this.listeners);
        }
        for (UserInfoUpdateListener listener : sets) {
            listener.onUserInfoUpdated(newInfo, otherModel);
        }
    }

    /**
     * POST that parses the reply as UserGreetStateModel for the caller's callback.
     */
    @Override
    public Observable<HttpResponse2<UserGreetStateModel>> getGreetStates(UserGreetStateParam param, HttpCallback<HttpResponse2<UserGreetStateModel>> callback) {
        return HttpRequester.requestPost(param, new HttpResponse2(UserGreetStateModel.class), callback, (byte) 0);
    }

    /**
     * Key used by setLastUserId and loadUserRelation. For example, id "7" becomes
     * "USER_RELATION_PREFIX7", and a null id becomes "USER_RELATION_PREFIXnull" through string
     * concatenation.
     */
    @Override
    public String formatUserString(String id) {
        return "USER_RELATION_PREFIX" + id;
    }

    @Override
    public Observable<UserAccountResultModel> getAccount() {
        // Unwraps the entity from getAccountInfo's response; a response without an entity maps to
        // null.
        return getAccountInfo().map(new Func1<HttpResponse2<UserAccountResultModel>, UserAccountResultModel>() {
            @Override
            public UserAccountResultModel call(HttpResponse2<UserAccountResultModel> accountResultResponse) {
                return accountResultResponse.getResultEntity();
            }
        });
    }

    @Override
    public Observable<HttpResponse2<UserAccountResultModel>> getAccountInfo() {
        // The callback is null, so results reach the caller only through the returned Observable.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(new UserStatusInfoRequestParams(), new HttpResponse2(UserAccountResultModel.class), null, (byte) 0);
    }

    /**
     * Mutates and returns the same param. A value of -1 in gender, verified, weight or height is
     * cleared to null. optype is decided by description last: a null description keeps what the
     * nick check set, "" sets "del", and any other text sets "set". For example, nick "a" with
     * description "" ends with optype "del".
     */
    private UpdateUserProfileParam normalizeProfileParam(UpdateUserProfileParam param) {
        if (param == null) {
            // A null param is passed on to HttpRequester.requestPost as null.
            return null;
        }
        if (param.nick != null) {
            param.optype = "set";
        }
        if (param.gender == null || -1 == param.gender.intValue()) {
            param.gender = null;
        }
        if (param.verified == null || -1 == param.verified.intValue()) {
            param.verified = null;
        }
        if (param.weight == null || -1 == param.weight.intValue()) {
            param.weight = null;
        }
        if (param.height == null || -1 == param.height.intValue()) {
            param.height = null;
        }
        if (param.description == null) {
            return param;
        }
        if (param.description.equals("")) {
            param.optype = "del";
            return param;
        }
        param.optype = "set";
        return param;
    }

    /**
     * Used when getUserInfo gets no callback. A response entity with a user is saved under that
     * user's own id, and USER_INFO_UPDATE_SUCCESS is posted whenever the entity is non-null, even
     * without a user.
     */
    private class UserResultCallback implements HttpCallback {
        private UserResultCallback() {
        }

        @Override
        public void onSuccess(HttpResponse result) {
            handleResponse((HttpResponse2) result);
        }

        public void handleResponse(HttpResponse2<UserResultModel> result) {
            if (result != null) {
                UserResultModel resultModel = result.getResultEntity();
                if (resultModel != null) {
                    UserModel userModel = resultModel.user;
                    if (userModel != null) {
                        UserInfoServiceImpl.this.setUser(userModel.id, userModel);
                    }
                    ServiceLocator.getInstance().postEvent("USER_INFO_UPDATE_SUCCESS", new Object[0]);
                }
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // Message fallback chain: the server errMsg, then the ErrorMessages text for errCode
            // (assigned inside the condition), then the generic operation-failure string resource.
            if (TextUtils.isEmpty(errMsg) && TextUtils.isEmpty(errMsg = ErrorMessages.getErrorMessage(errCode))) {
                errMsg = AppContext.getString(R.string.userinfo_operation_failure);
            }
            ServiceLocator.getInstance().postEvent("USER_INFO_UPDATE_FAILED", new Object[]{errMsg});
        }
    }

    /**
     * Default callback for updateUserProfile. It reads the user through getUser() on
     * UserModifyResult and otherwise mirrors UserResultCallback on success.
     */
    private class UserModifyCallback implements HttpCallback {
        private UserModifyCallback() {
        }

        @Override
        public void onSuccess(HttpResponse result) {
            handleResponse((HttpResponse2) result);
        }

        public void handleResponse(HttpResponse2<UserModifyResult> result) {
            if (result != null) {
                UserModifyResult resultModel = result.getResultEntity();
                if (resultModel != null) {
                    UserModel userModel = resultModel.getUser();
                    if (userModel != null) {
                        UserInfoServiceImpl.this.setUser(userModel.id, userModel);
                    }
                    ServiceLocator.getInstance().postEvent("USER_INFO_UPDATE_SUCCESS", new Object[0]);
                }
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // Code 982 always replaces the server message with the
            // userinfo_userhome_sensitive_word_error string. Other codes use the same fallback
            // chain as UserResultCallback.
            if (982 == errCode) {
                errMsg = AppContext.getString(R.string.userinfo_userhome_sensitive_word_error);
            } else if (TextUtils.isEmpty(errMsg) && TextUtils.isEmpty(errMsg = ErrorMessages.getErrorMessage(errCode))) {
                errMsg = AppContext.getString(R.string.userinfo_operation_failure);
            }
            ServiceLocator.getInstance().postEvent("USER_INFO_UPDATE_FAILED", new Object[]{errMsg});
        }
    }
}
