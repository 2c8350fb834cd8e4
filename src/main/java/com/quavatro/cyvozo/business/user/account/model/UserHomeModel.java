/*
 * Holds the state of one user's home page and runs the requests that refresh it: profile, follow
 * relation and blacklist state. Requests go through UserInfoService and BlacklistService from the
 * ServiceLocator. Their callbacks write into the shared fields (mUserModel, mUserId, mHasLaHei,
 * isBeFollow) and push results to the UserHomePresenter. Blacklist changes are also posted as
 * events. Methods that return an Observable leave subscribing to the caller;
 * getUserRelationWithoutCache, followUser and unfollowUser subscribe themselves.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.me.view2.FollowStatusHelper;
import com.quavatro.cyvozo.business.user.account.model.entity.IKEventPopOutBlackList;
import com.quavatro.cyvozo.business.user.account.presenter.UserHomePresenter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.component.api.entity.RootBlackStateModel;
import com.quavatro.cyvozo.component.api.entity.UserRelationState;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.component.api.entity.ValueHolder;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedUserInfoModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 用户中心数据层
 */
public class UserHomeModel {
    /**
     * DEFAULT and TAB_HOMEPAGE share the value 0, so the default tab is the home page tab.
     */
    public static final int DEFAULT = 0;                                       // 默认选中栏目
    public static final int TAB_HOMEPAGE = 0;                                  // 主页栏目
    public static final int TAB_DYNAMIC = 1;                                   // 动态栏目
    public static final int TAB_VIDEO = 2;                                     // 视频栏目
    private boolean mHasLaHei = false;                                         //是否拉黑了当前用户
    private boolean beLaHeied = false;                                         //是否被当前用户拉黑
    /**
     * Set true only by the relation callback; nothing in this class sets it back to false.
     */
    private boolean isBeFollow = false;
    private List<FeedUserInfoModel> mFeedsData = new ArrayList<FeedUserInfoModel>();
    /**
     * Feeds already deleted; kept after removal so a feed deleted again is also removed from
     * mFeedsData.
     */
    private List<FeedUserInfoModel> mFeedsDataDeletes = new ArrayList<FeedUserInfoModel>();//待删除的
    /**
     * Never reassigned in this class, so getType always returns TYPE_FEED, which is 0.
     */
    private int mType = TYPE_FEED;//默认选中栏目(0:主页, 1:动态, 2:视频)
    private UserModel mUserModel;
    public static final int TYPE_FEED = 0;
    private int mUserId;
    private UserHomePresenter presenter;

    /**
     * A null user is replaced by an empty UserModel, so later code can read mUserModel without a
     * null check; mUserId then stays 0.
     */
    public UserHomeModel(UserModel user, UserHomePresenter presenter) {
        this.mUserModel = user;
        this.presenter = presenter;

        if (null != mUserModel) {
            mUserId = mUserModel.id;
        } else {
            mUserModel = new UserModel();
        }

    }

    /**
     * 删除
     *
     * @param baseFeed
     */
    public void deleteFeed(FeedUserInfoModel baseFeed) {

        if (baseFeed == null) {
            return;
        }

        /** 本地删除ui上用 */
        if (!mFeedsDataDeletes.contains(baseFeed)) {
            mFeedsDataDeletes.add(baseFeed);
        }

        /** 本地删除 本地数据用*/
        if (!CollectionUtils.isEmpty(mFeedsData)) {

            if (ServiceLocator.getInstance().isDebug()) {

                StringBuilder builder = new StringBuilder();
                builder.append("feedsData size ").append(mFeedsData.size()).append("\n");
                IKLog.info(builder.toString());
            }

            if (null != mFeedsDataDeletes) {
                mFeedsData.removeAll(mFeedsDataDeletes);
            }

        }
    }

    public int getType() {
        return mType;
    }

    public boolean isHasLaHei() {
        return mHasLaHei;
    }

    public void setHasLaHei(boolean mHasLaHei) {
        this.mHasLaHei = mHasLaHei;
    }

    public boolean isBeLaHeied() {
        return beLaHeied;
    }

    public void setBeLaHeied(boolean beLaHeied) {
        this.beLaHeied = beLaHeied;
    }

    public boolean isBeFollow() {
        return isBeFollow;
    }

    /**
     * Ignoring null keeps mUserModel non-null and mUserId equal to its id.
     */
    public void setUserModel(UserModel userModel) {

        if (userModel == null) {
            return;
        }

        this.mUserModel = userModel;
        mUserId = mUserModel.id;

    }

    public UserModel getUserModel() {
        return mUserModel;
    }

    public int getUserId() {
        return mUserId;
    }

    /**
     * 解除拉黑
     */
    public Observable<HttpResponse2<BaseModel>> popOutBlackList() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(getUserId());
        BlacklistService blacklistService = ServiceLocator.getInstance().getService(BlacklistService.class);
        return blacklistService.batchUpdateBlacklist(list, freeBlacklistCallback);
    }

    /**
     * 获取拉黑状态
     */
    public Observable<HttpResponse2<RootBlackStateModel>> getStateBlackList() {
        BlacklistService blacklistService = ServiceLocator.getInstance().getService(BlacklistService.class);
        return blacklistService.queryBlackState(String.valueOf(getUserId()), stateBlacklist);
    }

    /**
     * 清楚原有的用户关系
     */
    public void clearUserRelationCache() {
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        service.setLastUserId(String.valueOf(getUserId()));
    }

    /**
     * Subscribes at once; the answer updates mUserModel.relation and isFollowing through
     * userRelationListener, and the DefaultSubscriber is given a tag string.
     */
    public void getUserRelationWithoutCache() {
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = String.valueOf(getUserId());
        service.getUserRelation(params, userRelationListener).subscribe(new DefaultSubscriber("UserHomeModelImpl#getUserRelationWithoutCache"));
    }

    /**
     * Asks for the profile of mUserModel's id, with albums and an empty aggs value. The Observable
     * is returned unsubscribed, and userInfoCallback replaces the user model once the caller
     * subscribes.
     */
    public Observable<HttpResponse2<UserResultModel>> getUserInfo(String source, String target) {

        if (null != mUserModel) {
            UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserInfoReqParam param = new UserInfoReqParam();
            param.id = mUserModel.id;
            param.with_album = true;
            param.aggs = "";
            param.source = source;
            param.target = target;
            return service.getUserInfo(param, userInfoCallback);

        }
        return Observable.empty();
    }

    /**
     * The follow state goes to changeUserRelation, and the follower count goes to the presenter's
     * tab; start and failure are ignored.
     */
    public void followUser(UserModel userModel) {
        ServiceLocator.getInstance().getService(UserInfoService.class)
                .follow(userModel, new com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFollowStatus(boolean isFollowed) {

                        changeUserRelation(userModel, isFollowed);
                    }

                    @Override
                    public void onFollowNum(int followedCount) {

                        presenter.updateTab(followedCount);
                    }

                    @Override
                    public void onFail() {
                    }
                }).subscribe(new DefaultSubscriber("followUser error"));
    }

    /**
     * Posts "event_account_black_defriend" on both paths, with a ValueHolder of 3 on success and 4
     * on failure, so listeners can tell them apart. A success with no result entity posts nothing.
     */
    private HttpCallback freeBlacklistCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> httpResponse) {

            if (httpResponse == null) {
                return;
            }

            BaseModel model = httpResponse.getResultEntity();
            if (model == null) {
                return;
            }
            mHasLaHei = false;
            ServiceLocator.getInstance().postEvent("event_account_black_defriend", new ValueHolder(3));

        }

        @Override
        public void onFail(int i, String s) {
            ValueHolder valueHolder = new ValueHolder(4);
            ServiceLocator.getInstance().postEvent("event_account_black_defriend", valueHolder);
        }
    };

    /**
     * A reply missing its response, entity or user is ignored, so the current model is only ever
     * replaced by a real user.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> userResultModelHttpResponse2) {


            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("UserResultCallback:onSuccess");
            }

            if (userResultModelHttpResponse2 == null || userResultModelHttpResponse2.getResultEntity() == null || userResultModelHttpResponse2.getResultEntity().user == null) {
                return;
            }


            UserResultModel model = userResultModelHttpResponse2.getResultEntity();


            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("userInfoCallback:onResult:model:" + model);
            }

            // setUserModel runs before the presenter is told, so getUserId already returns the new
            // id when updateUser runs.
            setUserModel(model.user);
            UserHomeModel.this.presenter.updateUser(model.user);

        }

        @Override
        public void onFail(int i, String s) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("UserResultCallback:onFail");
            }
        }
    };

    /**
     * Only a reply with dm_error 0 updates state; any other reply is just logged in debug builds.
     */
    private final HttpCallback<HttpResponse2<UserRelationModel>> userRelationListener = new HttpCallback<HttpResponse2<UserRelationModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserRelationModel> result) {
            UserRelationModel model = result.getResultEntity();
            if (model != null && model.dm_error == 0) {
                // "befollow" and "mutual" both mean the viewed user follows the current one; any
                // other relation leaves isBeFollow unchanged.
                if (TextUtils.equals(model.relation, "befollow") || TextUtils.equals(model.relation, "mutual")) {
                    isBeFollow = true;
                }
                mUserModel.relation = model.relation;
                // isFollowing is derived from the new relation string, so the two fields stay
                // consistent before the button text is updated.
                mUserModel.isFollowing = FollowStatusHelper.isFollowing(mUserModel.relation);
                presenter.updateRelationText(mUserModel.isFollowing);
            } else {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("请求和当前用户的关系失败");
                }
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
     * Only the first entry's stat decides the presenter flags. A null response, a nonzero
     * dm_error, a missing list or an empty list changes nothing.
     */
    private HttpCallback stateBlacklist = new HttpCallback<HttpResponse2<RootBlackStateModel>>() {
        @Override
        public void onSuccess(HttpResponse2<RootBlackStateModel> httpResponse2) {

            if (httpResponse2 == null) {
                return;
            }

            RootBlackStateModel model = httpResponse2.getResultEntity();

            if (model == null || model.dm_error != 0 || model.getUser() == null) {
                return;
            }

            ArrayList<UserRelationState> list = (ArrayList<UserRelationState>) model.getUser();

            if (list.size() == 0) {
                return;
            }

            // A stat outside the four cases leaves the presenter flags as they were.
            switch (list.get(0).stat) {
                case "blacklist"://主动拉黑别人
                    presenter.setBlacklisted(true);
                    presenter.setBeBlacklisted(false);
                    break;
                case "defriend"://被拉黑
                    presenter.setBlacklisted(false);
                    presenter.setBeBlacklisted(true);
                    // Being blacklisted also resets the relation button to not following.
                    presenter.updateRelationText(false);
                    break;
                case "normal"://都没有
                    // The pop-out event is posted before the flags are cleared, and only for
                    // "normal".
                    ServiceLocator.getInstance().postEvent("event_account_pop_out_blacklist", new IKEventPopOutBlackList());
                    presenter.setBlacklisted(false);
                    presenter.setBeBlacklisted(false);
                    break;
                case "mutual"://双向拉黑
                    presenter.setBlacklisted(true);
                    presenter.setBeBlacklisted(true);
                    break;
            }
        }

        @Override
        public void onFail(int i, String s) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info(s);
            }
        }
    };

    /**
     * The new relation is converted from the relation of the userModel argument, not from
     * mUserModel's, and is then stored on mUserModel.
     */
    private void changeUserRelation(UserModel userModel, boolean isFollowed) {
        mUserModel.isFollowing = isFollowed;
        mUserModel.relation = FollowStatusHelper.convertFollowStatus(userModel.relation, isFollowed);

        // 更新关注按钮的文本
        presenter.updateRelationText(isFollowed);
    }

    /**
     * The flag from onFollowStatus is passed unchanged to changeUserRelation as the following
     * state. The follow count, start and failure are ignored here, unlike in followUser, which
     * updates the tab count.
     */
    public void unfollowUser(UserModel userModel) {

        ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(userModel, new FollowStatusListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFollowStatus(boolean isUnFollowed) {
                changeUserRelation(userModel, isUnFollowed);
            }

            @Override
            public void onFollowNum(int followedCount) {

            }

            @Override
            public void onFail() {

            }
        }).subscribe(new DefaultSubscriber("unfollowUser error"));
    }
}
