/*
 * Tracks how the current user relates to one viewed user, who is held in mUserModel: follow state,
 * whether the viewed user follows back, and blacklist state in both directions. Follow, unfollow,
 * relation, greet and blacklist calls go through services looked up via ServiceLocator. Their
 * callbacks update the shared flags and the model in place, then notify the optional
 * UserRelationListener or UserGreetStateListener. The relation and greet queries read mUserModel's
 * id, so updateUserModel comes first. removeAllListener detaches the listeners, after which
 * replies still change state but notify no one.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.view2.FollowStatusHelper;
import com.quavatro.cyvozo.business.user.account.model.entity.IKEventPopOutBlackList;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.component.api.entity.UserRelationState;
import com.quavatro.cyvozo.component.api.entity.ValueHolder;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserGreetStateParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class UcenterUserRelationModel {
    private boolean mHasLaHei = false;//该用户是否被当前用户拉黑状态（当前用户拉黑了该用户）
    private boolean beLaHeied = false;//该用户是否拉黑了当前用户（被该用户拉黑了）
    /**
     * Set true when the relation query reports befollow or mutual. Nothing in this class sets it
     * back to false, so once true it stays true for the life of this object.
     */
    private boolean isBeFollow = false;
    /**
     * The viewed user. Follow and relation callbacks write isFollowing and relation into this same
     * object.
     */
    private UserModel mUserModel;
    private UserRelationListener mUserRelationListener;

    private UserGreetStateListener mUserGreetStateListener;

    public void updateUserModel(UserModel user) {
        this.mUserModel = user;
    }

    public UserModel getUserModel() {
        return mUserModel;
    }

    public boolean isBeLaHeied() {
        return beLaHeied;
    }

    public boolean isBeFollow() {
        return isBeFollow;
    }

    public boolean isHasLaHei() {
        return mHasLaHei;
    }


    /**
     * Returns 0 when no user model is set, and that 0 is then sent as the id of the relation
     * query.
     */
    private int getUserId() {
        if (mUserModel != null) {
            return mUserModel.id;
        }
        return 0;
    }


    /**
     * Follows the user through UserInfoService. Only onFollowStatus has an effect here; fan
     * counts, start and failure are ignored.
     */
    public void followUser(final UserModel user) {

        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        UserInfoService service = serviceLocator.getService(UserInfoService.class);

        Observable<?> observable = service.follow(user
                , new FollowStatusListener() {
                    @Override
                    public void onFollowNum(int fansNum) {
                    }

                    @Override
                    public void onFollowStatus(boolean isFollowing) {
                        changeUserRelation(user, isFollowing);
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onStart() {
                    }
                });

        observable.subscribe(new DefaultSubscriber("followUser error"));
    }

    /**
     * Same flow as followUser, using the unfollow call. The resulting state comes back through
     * onFollowStatus.
     */
    public void unfollowUser(final UserModel user) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        UserInfoService service = serviceLocator.getService(UserInfoService.class);

        Observable<?> observable = service.unfollow(user
                , new FollowStatusListener() {
                    @Override
                    public void onFollowNum(int fansNum) {
                    }

                    @Override
                    public void onFollowStatus(boolean isFollowing) {
                        changeUserRelation(user, isFollowing);
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onStart() {
                    }
                });

        observable.subscribe(new DefaultSubscriber("unfollowUser error"));
    }

    /**
     * Writes the new state into mUserModel, not into the user argument, and builds its relation
     * from the argument's relation plus isFollowing via FollowStatusHelper. With no model set,
     * nothing happens, not even the listener call. The listener gets the current isBeFollow
     * unchanged.
     */
    private void changeUserRelation(UserModel user, boolean isFollowing) {
        if (mUserModel != null) {
            mUserModel.isFollowing = isFollowing;
            mUserModel.relation = FollowStatusHelper.convertFollowStatus(user.relation, isFollowing);
            if (mUserRelationListener != null) {
                mUserRelationListener.followStateChange(isFollowing, isBeFollow);
            }
        }
    }

    //查询用户的拉黑状态，可能被拉黑也有可能拉黑别人
    public Observable<HttpResponse2<RootBlackStateModel>> getStateBlackList(int id) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        BlacklistService service = serviceLocator.getService(BlacklistService.class);

        // The id is sent as a string, and the reply lands in stateBlacklist, which updates the two
        // blacklist flags. The Observable is returned for the caller to subscribe.
        return service.queryBlackState(String.valueOf(id), stateBlacklist);
    }

    //直接请求后台移除别人黑名单
    public Observable<HttpResponse2<BaseModel>> popOutBlackList(int id) {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        BlacklistService service = serviceLocator.getService(BlacklistService.class);
        // The batch endpoint takes a list, so the single id is wrapped in a one-element list.
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(id);
        return service.batchUpdateBlacklist(ids, freeBlacklistCallback);
    }

    public void setGreetStateListener(UserGreetStateListener listener) {
        this.mUserGreetStateListener = listener;
    }

    public void setRelationListener(UserRelationListener listener) {
        this.mUserRelationListener = listener;
    }

    /**
     * Queries the relation for mUserModel's id through UserInfoService. The reply is handled by
     * userRelationListener, which updates mUserModel and isBeFollow.
     */
    public void getUserRelationWithoutCache() {
        if (userRelationListener == null) {
            return;
        }

        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        UserInfoService service = serviceLocator.getService(UserInfoService.class);
        RequestUserRelationParams param = new RequestUserRelationParams();
        param.id = String.valueOf(getUserId());
        Observable<?> observable = service.getUserRelation(param, userRelationListener);

        observable.subscribe(new DefaultSubscriber("UserHomeModelImpl#getUserRelationWithoutCache"));
    }

    //查询目标用户的打招呼状态
    public void getUserGreetState() {
        if (userGreetStateList == null) {
            return;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        // No request is made when no user is set or when the viewed user is the logged-in user, so
        // the logged-in user is never queried about themselves.
        if (mUserModel == null || mUserModel.id == loginService.getUid()) {
            return;
        }

        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        UserInfoService service = serviceLocator.getService(UserInfoService.class);
        UserGreetStateParam param = new UserGreetStateParam();
        // The API takes a list of peer ids; only the viewed user's id is sent.
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(mUserModel.id);
        param.peer_ids = ids;
        Observable<?> observable = service.getGreetStates(param, userGreetStateList);
        observable.subscribe(new DefaultSubscriber("getUserGreetState"));
    }

    /**
     * Only the listener references are cleared. Pending requests still complete and still change
     * the flags and mUserModel, but every callback checks the listeners for null first.
     */
    public void removeAllListener() {
        if (mUserRelationListener != null) {
            mUserRelationListener = null;
        }
        if (mUserGreetStateListener != null) {
            mUserGreetStateListener = null;
        }

    }

    /**
     * Receives the follow state after follow and unfollow, after a relation query, and after a
     * defriend blacklist state, each time with the current isBeFollow flag.
     */
    public interface UserRelationListener {
        void followStateChange(boolean isFollowing, boolean isBeFollow);
    }

    /**
     * Receives true when the greet state for the viewed user has is_greet equal to 0, and false
     * for any other value.
     */
    public interface UserGreetStateListener {
        void userGreetStateChange(boolean isCanGreet);
    }

    private final HttpCallback<HttpResponse2<UserRelationModel>> userRelationListener = new HttpCallback<HttpResponse2<UserRelationModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserRelationModel> response) {
            UserRelationModel relationModel = response.getResultEntity();

            // A missing model or a non-zero dm_error counts as failure; it is logged only in debug
            // builds and nothing else changes.
            if (relationModel == null || relationModel.dm_error != 0) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("请求和当前用户的关系失败");
                }
                return;
            }

            // For example, a relation of mutual sets isBeFollow true, and FollowStatusHelper then
            // derives isFollowing from the same string.
            if (TextUtils.equals(relationModel.relation, "befollow") || TextUtils.equals(relationModel.relation, "mutual"))
                isBeFollow = true;
            // mUserModel is dereferenced here, so a model must already be set when this reply
            // arrives.
            mUserModel.relation = relationModel.relation;
            boolean isFollow = FollowStatusHelper.isFollowing(mUserModel.relation);
            mUserModel.isFollowing = isFollow;
            if (mUserRelationListener != null) {
                mUserRelationListener.followStateChange(isFollow, isBeFollow);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.warn("请求用户关系失败， code: %s, msg: %s", code, msg);
            }
        }
    };

    /**
     * Handles greet-state replies by scanning the returned entries for the viewed user's uid.
     */
    private HttpCallback userGreetStateList = new HttpCallback<HttpResponse2<UserGreetStateModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserGreetStateModel> response) {

            if ((response == null) || (response.getResultEntity() == null) || CollectionUtils.isEmpty(response.getResultEntity().data)) {
                return;
            }
            List<UserGreetStateModel.UserGreetStateDataEntity> dateList = response.getResultEntity().data;
            if (mUserModel == null) {
                return;
            }
            for (UserGreetStateModel.UserGreetStateDataEntity entity : dateList) {

                // Only the entry for the viewed user counts, and the loop stops at the first
                // match. With no match there is no callback.
                if (entity.uid == mUserModel.id) {
                    if (mUserGreetStateListener != null) {
                        mUserGreetStateListener.userGreetStateChange(entity.is_greet == 0);
                    }
                    return;
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            IKLog.verbose("userGreetStateList  code:" + code + "msg");
        }
    };

    /**
     * Handles popOutBlackList replies. Success clears mHasLaHei, and both outcomes post the same
     * event name with different ValueHolder values: 3 on success and 4 on failure.
     */
    private HttpCallback freeBlacklistCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> response) {

            // A null response or a null entity leaves the flag unchanged and posts nothing.
            if (response == null) {
                return;
            }

            BaseModel model = response.getResultEntity();

            if (model == null) {
                return;
            }

            mHasLaHei = false;
            ServiceLocator.getInstance().postEvent("event_account_black_defriend", new ValueHolder(3));
        }

        @Override
        public void onFail(int code, String msg) {
            ServiceLocator.getInstance().postEvent("event_account_black_defriend", new ValueHolder(4));
        }
    };

    /**
     * Handles getStateBlackList replies by mapping the first entry's stat string onto mHasLaHei
     * and beLaHeied.
     */
    private HttpCallback stateBlacklist = new HttpCallback<HttpResponse2<RootBlackStateModel>>() {
        @Override
        public void onSuccess(HttpResponse2<RootBlackStateModel> response) {

            if (response == null) {
                return;
            }

            RootBlackStateModel blackStateModel = response.getResultEntity();
            // The flags change only when there is an entity, dm_error is 0 and the user list has
            // entries; otherwise both flags keep their values.
            if ((blackStateModel != null) && (blackStateModel.dm_error == 0) && (blackStateModel.getUser() != null)) {

                ArrayList<UserRelationState> user = (ArrayList<UserRelationState>) blackStateModel.getUser();
                if (user.size() == 0)
                    return;
                String stat = user.get(0).stat;
                // blacklist sets only mHasLaHei, defriend sets only beLaHeied, mutual sets both,
                // and normal clears both. Any other value leaves the flags as they are.
                switch (stat) {
                    case "blacklist":
                        mHasLaHei = true;
                        beLaHeied = false;
                        break;
                    case "normal":
                        // normal also posts a pop-out-of-blacklist event before the flags are
                        // cleared.
                        ServiceLocator.getInstance().postEvent("event_account_pop_out_blacklist", new IKEventPopOutBlackList());
                        mHasLaHei = false;
                        beLaHeied = false;
                        break;
                    case "mutual":
                        mHasLaHei = true;
                        beLaHeied = true;

                        break;
                    case "defriend":
                        mHasLaHei = false;
                        beLaHeied = true;
                        // Being blocked by the viewed user is reported to the listener as not
                        // following, with isBeFollow passed through unchanged.
                        if (mUserRelationListener != null) {
                            mUserRelationListener.followStateChange(false, isBeFollow);
                        }
                        break;
                    default:
                        break;
                }
            }
            return;
        }

        @Override
        public void onFail(int code, String msg) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info(msg);
            }
        }
    };

}
