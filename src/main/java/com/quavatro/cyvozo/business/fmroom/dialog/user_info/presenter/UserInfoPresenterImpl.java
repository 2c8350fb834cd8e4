/*
 * Presenter for the live-room user card. attachView stores the view and its activity. loadUser
 * records the user and room, tracks the card display and works out three flags: whether the viewer
 * hosts the room, whether the card shows the viewer and whether the viewer is a manager. From
 * these it sets button visibility and starts an asynchronous relation load, whose listener sets
 * the follow state. The action methods use the stored user and room, and most of them close the
 * card afterwards. detach drops the view and activity and stops the pending report-reason
 * requests.
 */
package com.quavatro.cyvozo.business.fmroom.dialog.user_info.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fmroom.dialog.user_info.UserInfoContract;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.ForbidChatState;
import com.quavatro.cyvozo.business.room.admin.view.ManageActionDialog;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.report.ReportView;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.ReportReasonModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveUserCard;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.rey.material.app.BottomSheetDialog;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class UserInfoPresenterImpl implements UserInfoContract.UserInfoPresenter {

    /**
     * Set by loadUser. When true, loadUser stops after updateButtons and skips the relation load.
     * The value is also passed on to ManageActionDialog.
     */
    private boolean isSimpleMode;
    private boolean isSelfUser;

    /**
     * 当前用户是否是该直播间的主播
     */
    private boolean isHostViewing;
    private UserModel user = null;   // 用户信息
    private LiveModel liveModel; // 直播间相关信息
    private UserInfoContract.UserInfoView view = null;
    private CyvoZoBaseActivity activity;
    /**
     * Holds only the report-reason requests. After detach unsubscribes it, RxJava 1 unsubscribes
     * anything added later at once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * The last successful report-reason response. getReportReasons reads it.
     */
    private ReportReasonModel reportReasons;


    @Override
    public void attachView(UserInfoContract.UserInfoView view) {
        this.view = view;
        // Assumes the view's context is an CyvoZoBaseActivity; any other context fails the cast.
        activity = (CyvoZoBaseActivity) this.view.getContext();
    }

    private void trackCardShow(int index) {
        if (user == null) return;
        if (liveModel == null) return;

        TrackLiveUserCard card = new TrackLiveUserCard();

        // Converts the numeric id to a string for the tracking field, as does pos below. For
        // example, index 2 becomes "2".
        card.obj_uid = "" + user.id;

        card.pos = String.valueOf(index);

        card.live_id = liveModel.id;

        RoomTracker.track(card);
    }


    @Override
    public void loadUser(UserModel u, LiveModel live, boolean isSimpleMode, int index) {
        if (u == null) return;
        if (live == null) return;
        // Reset on each load, so a previous room's host state does not carry over.
        isHostViewing = false;

        this.isSimpleMode = isSimpleMode;
        this.user = u;
        this.liveModel = live;
        trackCardShow(index);

        UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel currentUser = infoService.getCurrentUser();

        // When the room creator or the current user is missing, the viewer is treated as an
        // audience member.
        if (live.creator != null && currentUser != null && live.creator.id == currentUser.id) {
            // 自己是主播
            isHostViewing = true;
            view.setFollowVisible(false);
            view.setManageVisible(true);
        } else {
            // 自己是观众
            view.setFollowVisible(true);
        }

        ForbidChatState forbidChatState = ForbidChatState.getInstance();
        boolean isManager = forbidChatState.isManager(); //是否是管理员
        // The viewed user is the viewer when their ids match. Otherwise isSelfUser is set back to
        // false, so a later load of another user does not keep the earlier value.
        if (currentUser != null && user.id == currentUser.id) {
            isSelfUser = true;
            view.setSelfView(true);
        } else {
            isSelfUser = false;
            view.setSelfView(false);
        }

        // Simple mode sets its own button rules and never requests the relation, so the follow
        // state comes only from updateButtons.
        if (isSimpleMode) {
            updateButtons(isSelfUser, isManager);
            return;
        }


        // 私信
        if (isHostViewing && !isSelfUser) { //如果是主播看当前房间观众
            view.setMessageVisible(false);
        } else if (isManager && !isSelfUser) { //管理员可以主动给主播发私信
            view.setMessageVisible(live.creator != null && user.id == live.creator.id);
        } else {
            view.setMessageVisible(true);
        }

        // 加载用户关系
        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = String.valueOf(user.id);
        // The result arrives later through relationListener, which sets the follow state.
        infoService.loadUserRelation(params, relationListener);

        if (isSelfUser || isHostViewing) {
            view.setReportVisible(false);
        } else {
            view.setReportVisible(true);
        }
    }

    /**
     * In simple mode, the message button is hidden for other users when the viewer is a manager or
     * the host. The manage and report buttons are shown, and the follow state is forced to true,
     * whatever the role.
     */
    private void updateButtons(boolean isSelf, boolean isManager) {
        if (isManager || isHostViewing) {
            if (!isSelf) {
                view.setMessageVisible(false);
            } else {
                view.setMessageVisible(true);
            }
        } else {
            view.setMessageVisible(true);
        }

        view.setManageVisible(true);
        view.setFollowState(true);
        view.setReportVisible(true);
    }

    @Override
    public void detach() {
        // After this, relationListener returns without changes because view is null.
        activity = null;
        view = null;

        if (subscription != null) subscription.unsubscribe();
    }


    @Override
    public void openMessage() {
        if (user == null) return;
        if (liveModel == null) return;

        TrackMessEnter trackMessEnter = new TrackMessEnter();
        trackMessEnter.obj_uid = String.valueOf(user.id);
        trackMessEnter.live_id = liveModel.id;
        // The tracking role is "liver" only when the card's user created the room.
        if (liveModel.creator != null && user.id == liveModel.creator.id) {
            trackMessEnter.role = "liver";
        } else {
            trackMessEnter.role = "user";
        }

        trackMessEnter.enter = "live_user_card";
        RoomTracker.track(trackMessEnter);

        DMGT.gotoRoomPrivateChatDialog(activity, user, 1, false, "", "mess", "live");

        view.dismissView();
    }

    /**
     * 主播查看时不进入用户资料
     */
    @Override
    public void openProfile() {
        // The host does not open profiles from the card, and the card stays open.
        if (isHostViewing) return;
        if (user == null) return;

        DMGT.gotoOtherUserHome((Context) activity, user.id);

        //关闭用户信息弹窗
        view.dismissView();
    }

    @Override
    public void followUser() {
        followUser2();
    }

    @Override
    public void openManageDialog() {
        openManageDialog2();
    }

    /**
     * The sheet shown here uses reasons stored by an earlier successful load. The request started
     * here only fills reportReasons for later openings.
     */
    @Override
    public void openReport() {
        loadReportReasons();
        showReportSheet();
    }

    private void openManageDialog2() {
        if (liveModel == null) return;


        // Both the user and the room creator are needed, because the dialog takes the creator's
        // id.
        if (user == null || liveModel.creator == null) return;

        String liveId = liveModel.id;
        int creatorId = liveModel.creator.id;
        new ManageActionDialog(activity, liveId, creatorId, user, isSimpleMode, null);

        view.dismissView();
    }

    private void followUser2() {
        // Stops when ensureLogin returns false.
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(activity)) {
            return;
        }

        if (user == null || liveModel == null) return;

        // Does nothing when the user is already marked as following.
        if (!user.isFollowing) {
            if (liveModel.creator != null && user.id == liveModel.creator.id) {
                // 在直播间关注主播
                RoomManager.ins().hasFollowedHost = true;
            }

            TrackFollowUserAction trackFollowUserAction = new TrackFollowUserAction();
            trackFollowUserAction.action = String.valueOf(1);
            if (user != null) {
                trackFollowUserAction.follow_uid = String.valueOf(user.id);

                // The role stays unset when RoomManager has no creator.
                if (RoomManager.ins().creator != null) {
                    if (RoomManager.ins().creator.id == user.id) {
                        trackFollowUserAction.role = "liver";
                    } else {
                        trackFollowUserAction.role = "user";
                    }
                }
            }
            if (liveModel != null) {
                trackFollowUserAction.obj_id = String.valueOf(liveModel.id);
            }
            trackFollowUserAction.obj_type = "audiolive";
            // 卡片来源type
            trackFollowUserAction.pos = "live_user_card";
            trackFollowUserAction.token = "";

            RoomTracker.track(trackFollowUserAction);


            // The button is disabled while the request runs and enabled again on success, on
            // failure or on a false result. Only a true result marks the user as followed and
            // tells the view.
            ServiceLocator.getInstance().getService(UserInfoService.class).follow(user, new FollowStatusListener() {

                @Override
                public void onStart() {
                    view.setFollowEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean is_follow) {
                    if (is_follow) {
                        UserInfoPresenterImpl.this.user.isFollowing = true;
                        view.onFollowSuccess();
                    }
                    view.setFollowEnabled(true);
                }

                @Override
                public void onFollowNum(int count) {

                }

                @Override
                public void onFail() {
                    ToastUtils.show(AppContext.getString(R.string.follow_fail));
                    view.setFollowEnabled(true);
                }
            })
                    .subscribe(new DefaultSubscriber("unfollowUser error"));
        }
    }

    private void showReportSheet() {
        if (user == null || liveModel == null || liveModel.creator == null) return;

        // This is true when the reported user created the room. It selects the host variant of
        // ReportView.
        boolean isReportHost = user.id == liveModel.creator.id;

        showReportDialog(activity, isReportHost, user.id, liveModel.id);
    }


    /**
     * Applies a relation only when the response has dm_error 0 and a user and view are still
     * present. For the viewer's own card, the follow state is always set to true. Otherwise it
     * follows the relation.
     */
    private UserRelationListener relationListener = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel relationModel) {
            if (relationModel != null && relationModel.dm_error == 0) {
                if (user == null || view == null) return;
                user.relation = relationModel.relation;
                user.isFollowing = AppUtils2.isFollowing(user.relation);

                if (isSelfUser) {
                    view.setFollowState(true);
                } else {
                    // 观众
                    view.setFollowState(user.isFollowing);
                }
            }
        }

        @Override
        public void onRelationError(int code, String message) {

        }
    };

    /**
     * The reasons list may be null when nothing has loaded yet. Choosing a reason or cancelling
     * closes the sheet, and any dismissal of the sheet also closes the card. The sheet is built on
     * the presenter's activity field, while ReportView gets the parameter.
     */
    protected void showReportDialog(Activity activity, boolean isReportHost, int userId, String sessionId) {
        List<String> rs = getReportReasons();
        ReportView reportView = new ReportView(activity, isReportHost, userId, sessionId, rs, 0);
        reportView.setReportLinkUrl(null);
        BottomSheetDialog dialog = new BottomSheetDialog(this.activity);
        reportView.setOnItemClickListener(new ReportView.ReportActionListener() {

            @Override
            public void onReasonSelected(int index) {
                dialog.dismiss();

            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.dismissView();
            }
        });
        dialog.contentView(reportView)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator())
                .cancelable(true)
                .show();
    }

    /**
     * Returns null unless the stored response succeeded and holds at least one reason.
     */
    protected List<String> getReportReasons() {
        if (reportReasons != null && reportReasons.isSuccess() && !CollectionUtils.isEmpty(reportReasons.reasons)) {
            return reportReasons.reasons;
        }
        return null;
    }

    private void loadReportReasons() {
        if (liveModel == null) return;

        // 被查看的用户是主播时 model 为 1
        boolean model = (liveModel.creator != null && user.id == liveModel.creator.id);

        // Null or failed responses are dropped by the filter. A success only stores the entity and
        // does not change the UI.
        subscription.add(LiveNetManager.getReportReasons(model ? "1" : "0").filter(new Func1<HttpResponse2, Boolean>() {
            @Override
            public Boolean call(HttpResponse2 o) {
                return o != null && o.isSuccess();
            }
        })
                .doOnNext(new Action1<HttpResponse2>() {
                    @Override
                    public void call(HttpResponse2 o) {
                        reportReasons = (ReportReasonModel) o.getResultEntity();
                    }
                })
                .subscribe(new DefaultSubscriber("RoomUserInfoDialog getReportReasonData()")));
    }



}
