/*
 * Base fragment for a live-room screen. It binds the room to its host activity, enters the room
 * with a LiveModel, and fetches join privileges that drive the users and chat views. It also wires
 * three CommercialDelegate gift views to one shared queue per resume and routes public messages
 * and likes through EventBus. On the way out it tears room state down in a fixed order. Subclasses
 * supply the layout, the live type and onRoomReady, and they assign chatView, usersView and the
 * other views this class reads. RoomManager holds the room state shared with other code: the
 * current live, the creator and the like flags.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.delegate.CommercialQueueManager;
import com.cyvozo.gift.delegate.model.HeartLikeEvent;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishView;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.SameCitySwitchManager;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.room.ui.view.RoomHourLoveView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.business.user.follow.model.FollowDataManager;
import com.quavatro.cyvozo.business.user.privilege.model.entity.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.SwitchInfoEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.functions.Func1;
import rx.Subscriber;

/**
 * 直播间基类
 *
 */
public abstract class BaseRoomFragment2 extends BaseFragment implements View.OnClickListener, RoomFragmentView,
        RoomUserInfoBaseDialog.UserInfoDialogListener {


    /**
     * Set in onCreate by casting the host to RoomBaseActivity; used as the Context for dialogs,
     * navigation and sharing, and finished by leaveRoom.
     */
    protected CyvoZoBaseActivity roomActivity;
    /**
     * Inflated in onCreateView; initViews searches it, so initViews must not run before
     * onCreateView.
     */
    protected View rootView;
    protected ViewGroup roomContainer;

    /**
     * chatView and usersView are never assigned in this class; subclasses must set them before
     * applyLiveModel or the privilege event handler runs, because those call usersView and
     * chatView without a null check.
     */
    protected RoomChatView chatView;
    protected RoomHourLoveView hourLoveView;
    protected RoomUsersView usersView;
    protected TextView tipView;
    protected LiveFinishView finishView = null;
    protected int roomMode;
    /**
     * The three delegates are looked up in initViews: the room and like delegates inside this
     * fragment's layout, the full-screen one in the host activity's layout. They are resumed,
     * paused and disposed together.
     */
    protected CommercialDelegate roomCommercialDelegate;
    protected CommercialDelegate fullScreenCommercialDelegate;
    protected CommercialDelegate likeCommercialDelegate;
    /**
     * Overwritten by every non-null entry of a join-privilege response, so after the loop it holds
     * the privilege of the last such entry.
     */
    public PrivilegeModel roomPrivilege;
    public LiveModel liveModel = null;
    protected UserModel creator = null;
    /**
     * Its creator is kept in step with the creator field by applyLiveModel.
     */
    protected RoomUsersView.RoomUsersModel usersState = new RoomUsersView.RoomUsersModel();
    /**
     * Reset to 0 by enterRoom and then taken from incoming share messages in
     * dispatchPublicMessage.
     */
    protected int shareCount;
    protected String fromSource;
    /**
     * When non-empty, applyLiveModel uses it to replace a non-empty liveModel.image.
     */
    protected String defaultImage = "";
    /**
     * Kept so onDestroy can dismiss a share dialog that is still open.
     */
    private Dialog shareDialog;
    /**
     * Only ever false, so enterRoom always takes the enterSingleLive branch.
     */
    private boolean showNewLayout = false;

    /**
     * Bound to the thread that constructs the fragment; other code reaches it through getHandler.
     */
    public Handler handler = new Handler();
    /**
     * Starts true and drops to false after the first like sent while a heart color is set; each
     * like reports its current value to RoomMessages.sendLike.
     */
    private boolean heartEnabled = true;


    /**
     * The cast throws ClassCastException unless the host is a RoomBaseActivity. With a null model,
     * sendCityEvent either requests the same-city switch info, if none is cached yet, or returns
     * on the empty city, so this call only starts the fetch early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivity((RoomBaseActivity) getActivity());
        this.sendCityEvent((LiveModel) null);
    }

    private void setActivity(RoomBaseActivity activity) {
        this.roomActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root loses its layout_ attributes and is
        // attached by the fragment framework.
        rootView = inflater.inflate(getLayoutId4(), null);

        return rootView;
    }

    /**
     * The layout must hold the ids that initViews looks up, such as room_view, like_view and
     * room_hour_love_container.
     */
    protected abstract int getLayoutId4();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // After a process restart, the model is rebuilt from the "live_info" parcel; otherwise a
        // liveModel assigned before this point, for example through the public field, is used.
        // Entering only happens when a model exists, with RoomManager's current entry source.
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            LiveParcelableParam param = savedInstanceState.getParcelable("live_info");
            if (param != null)
                liveModel = param.toLiveModel();
        }

        if (liveModel != null) {
            enterRoom(liveModel, RoomManager.ins().from);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Passed to RoomMessages.notifyRoomLeave when the room is left.
     */
    protected abstract String getLiveType();

    protected void markInRoom() {
        RoomManager.ins().setInRoom();
    }

    /*
     * 进入房间
    */
    protected void enterRoom(LiveModel liveModel, String from) {
        // The order matters: the model and in-room flag come first, then the views are found, then
        // the layout-specific entry runs, and only then do the city event, the onLiveBound hook
        // and the privilege request run.
        this.liveModel = liveModel;
        markInRoom();
        this.fromSource = from;
        shareCount = 0;
        // On a 2G connection a toast warns the user, but the room is still entered.
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }
        try {
            initViews();

            if (showNewLayout) {
                enterMultiLive();
            } else {
                enterSingleLive();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
        sendCityEvent(liveModel);
        onLiveBound(liveModel);
        loadJoinPrivilege("join_room", liveModel);
    }

    /**
     * Hooks for the single and multi layouts; empty here.
     */
    public void enterSingleLive() {
    }

    public void enterMultiLive() {
    }


    /**
     * 获取加入房间权限
     */
    private void loadJoinPrivilege(String reason, final LiveModel liveModel) {
        // The request is made only when the live has a creator; otherwise no privilege is loaded.
        if (liveModel != null && liveModel.creator != null) {
            LiveNetManager.joinRoomPrivilege(reason, liveModel)
                    .filter(new Func1<HttpResponse2<JoinRoomPrivilegeModel>, Boolean>() {
                        @Override
                        public Boolean call(final HttpResponse2<JoinRoomPrivilegeModel> originResponse) {
                            return originResponse != null && originResponse.isSuccess() && originResponse.getResultEntity() != null
                                    && originResponse.getResultEntity().getData() != null && !originResponse.getResultEntity().getData().isEmpty();
                        }
                    })
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are only printed; the views keep whatever privilege they had.
                        @Override
                        public void onError(final Throwable error) {
                            error.printStackTrace();
                        }

                        @Override
                        public void onNext(final Object response) {
                            // The subscriber is typed Object, so each value is cast back to the
                            // response type that passed the filter.
                            handlePrivilegeResponse((HttpResponse2<JoinRoomPrivilegeModel>) response);
                        }

                        private void handlePrivilegeResponse(final HttpResponse2<JoinRoomPrivilegeModel> response) {
                            final List<JoinRoomPrivilegeModel.DataBean> datas = response.getResultEntity().getData();
                            // Each entry is matched by uid: the creator's privilege goes to the
                            // users view (model and VIP icon), the logged-in user's goes to the
                            // chat view. One uid can match both when the viewer is the creator.
                            for (int i = 0; i < datas.size(); i++) {
                                JoinRoomPrivilegeModel.DataBean dataBean = datas.get(i);
                                if (dataBean != null) {
                                    final int uid = dataBean.getUid();
                                    roomPrivilege = dataBean.getPrivilege_info();
                                    if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid && usersView != null) {
                                        usersView.setPrivilegeModel(roomPrivilege);
                                        usersView.setCreatorVipIcon(roomPrivilege);
                                    }
                                    if (uid == ServiceLocator.getInstance().getService(LoginService.class).getUid() && chatView != null) {
                                        chatView.setPrivilegeModel(roomPrivilege);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The creator's non-empty location overrides the live's city. With city "A" and location "B",
     * "B" is posted; with an empty location, "A" is. An empty result posts nothing, and with no
     * cached switch info the info is requested instead of posting.
     */
    protected void sendCityEvent(LiveModel liveModel) {
        final SwitchInfoModel switchInfo = SameCitySwitchManager.getInstance().getSwitchInfo();
        if (null == switchInfo) {
            SameCitySwitchManager.getInstance().requestSwitchInfo();
        } else {
            String city = "";
            if (liveModel != null) {
                city = liveModel.city;
                if (null != liveModel.creator && !TextUtils.isEmpty(liveModel.creator.location)) {
                    city = liveModel.creator.location;
                }
            }
            if (TextUtils.isEmpty(city)) {
                return;
            }
            EventBus.getDefault().post(new SwitchInfoEvent(switchInfo, city));
            if (null != this.usersView) {
                this.usersView.setSameCityWhiteNames(switchInfo);
            }
        }
    }


    protected void initViews() {
        // Returns without touching any field when the fragment is detached.
        if (getActivity() == null)
            return;
        roomContainer = (ViewGroup) rootView.findViewById(R.id.room_view);
        likeCommercialDelegate = (CommercialDelegate) roomContainer.findViewById(R.id.like_view);
        roomCommercialDelegate = (CommercialDelegate) rootView.findViewById(R.id.room_commercial_delegate);
        fullScreenCommercialDelegate = (CommercialDelegate) getActivity().findViewById(R.id.full_screen_commerical_delegate);
        hourLoveView = (RoomHourLoveView) rootView.findViewById(R.id.room_hour_love_container);

        if (roomContainer != null) {
            // The screen is kept on while the room container is shown, and its drawing cache is
            // enabled.
            roomContainer.setDrawingCacheEnabled(true);
            roomContainer.setKeepScreenOn(true);
        }
    }

    /**
     * Called by applyLiveModel once the creator, the users view and the chatter size are set.
     */
    abstract protected void onRoomReady(LiveModel liveModel);

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new queue for the current live id and binds all present delegates
        // to it, so the three views share one gift queue.
        if (liveModel != null) {
            CommercialQueueManager queue = new CommercialQueueManager();
            queue.setLiveId2(liveModel.id);

            CommercialDelegate likeCom = createLikeDelegate(queue, liveModel);
            if (likeCom != null)
                likeCom.attach();
            CommercialDelegate roomCom = createRoomDelegate(queue, liveModel);
            if (roomCom != null)
                roomCom.attach();
            CommercialDelegate fullCom = createFullScreenDelegate(queue, liveModel);
            if (fullCom != null)
                fullCom.attach();
        }

        // Resuming runs even without a live model, for delegates bound on an earlier resume.
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.resume();
        }

        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.resume();
        }

        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.resume();
        }
    }

    /**
     * 直播间fragment暂停
     */
    @Override
    public void onPause() {
        super.onPause();

        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.pause();
        }

        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.pause();
        }

        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.pause();
        }

    }

    /**
     * With greenrobot EventBus, a method of this name receives events on the main thread once the
     * fragment is registered.
     */
    public void onEventMainThread(UserItem user) {
        if (user == null) {
            return;
        }
        this.onUserStateChanged(user.user, user.muted, user.pinned);
    }

    /**
     * Only checks for a user and an attached activity; the muted and pinned flags are not used.
     */
    private void onUserStateChanged(UserModel user, boolean muted, boolean pinned) {
        if (user == null || this.getActivity() == null) {
            return;
        }

    }

    /**
     * Hook run last in exitRoom, after room resources are released.
     */
    public void onRoomClosed() {
    }

    @Override
    public void openByType(int type) {
        DMGT.openPageByType((Context) roomActivity, type);
    }

    /**
     * Logs a user-card tracking event and then opens the private-chat dialog. The last argument is
     * "live" for RoomFragment instances and "record" for any other subclass.
     */
    @Override
    public void onUserClick(UserModel user) {
        if (user == null) {
            return;
        }
        TrackMessEnter e = new TrackMessEnter();
        e.obj_uid = String.valueOf(user.id);
        e.enter = "live_user_card";
        RoomTracker.track(e);
        if (this instanceof RoomFragment) {
            DMGT.gotoRoomPrivateChatDialog(roomActivity, user, 1, false, "", "mess", "live");
        } else {
            DMGT.gotoRoomPrivateChatDialog(roomActivity, user, 1, false, "", "mess", "record");
        }
    }

    /**
     * Besides this fragment's delegates and dialog, it resets PublicMessageRenderer caches and
     * DisplayCollisionDetector, which are shared statically and not owned by this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.dispose();
        }

        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.dispose();
        }

        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.dispose();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        PublicMessageRenderer.clearCaches();
        DisplayCollisionDetector.reset();
    }

    @Deprecated
    protected void showQuitDialog() {
        // onCreate's cast already requires a RoomBaseActivity host, so while attached the leave
        // text replaces the quit text. Confirming leaves the room; cancelling only closes the
        // dialog.
        if (getActivity() == null)
            return;
        String text = AppContext.getString(R.string.room_live_tip_quit);
        if (this.getActivity() instanceof RoomBaseActivity) {
            text = AppContext.getString(R.string.room_live_tip_leave);
        }
        InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(roomActivity);
        dialog.hideTitle();
        dialog.setContent(text);
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dlg) {
                dlg.dismiss();
                leaveRoom();
            }

            @Override
            public void onCancel(InkeDialogTwoButton dlg) {
                dlg.dismiss();
            }
        });
        if (getActivity() != null)
            dialog.show();
    }

    /**
     * The keyboard is hidden while the window token is still valid, before the room is released
     * and the activity finished.
     */
    @Override
    public void leaveRoom() {
        if (roomContainer != null) {
            KeyboardUtils.hideKeyboardFromWindow(roomActivity, roomContainer.getWindowToken());
        }
        exitRoom();
        finishActivity();
    }

    /**
     * Leaves the room and closes its screen; the end state only tells why (kicked, forced out,
     * confirmed by the user).
     */
    public void exitRoom(int endState) {
        // The end state is not used; every exit goes through leaveRoom.
        leaveRoom();
    }

    /**
     * Releases the room without finishing the activity. It releases resources, reports the leave
     * with the live type and whether the live is public, clears the admin flag, and then calls the
     * onRoomClosed hook.
     */
    public void exitRoom() {
        clearRoomResources();

        // True only when live_type equals "public"; a null model counts as not public.
        boolean isPublic = liveModel != null && TextUtils.equals(liveModel.live_type, "public");
        RoomMessages.notifyRoomLeave(getLiveType(), isPublic);
        AdminManager.getInstance().setAdmin(false);

        onRoomClosed();
    }

    /**
     * The delegate fields stay set after disposal, so onDestroy disposes them as well.
     */
    protected void clearRoomResources() {
        releaseDelegates();
        RedPacketQueue.getInstance().clear();
    }

    /**
     * Finishes the host activity; this needs onCreate to have set roomActivity.
     */
    private void finishActivity() {
        roomActivity.finish();
    }

    /**
     * Each share method does nothing when there is no live model or no ShareFacade service;
     * otherwise it passes the text and live to the chosen platform.
     */
    @Override
    public void shareToWeibo(String sharetext) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WEIBO, roomActivity, liveModel, sharetext);
        }
    }

    @Override
    public void shareToWechat(String sharetext) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WECHAT_FRIEND, roomActivity, liveModel, sharetext);
        }
    }

    @Override
    public void shareToWechatMoment(String sharetext) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WECHAT_MOMENT, roomActivity, liveModel, sharetext);
        }
    }

    @Override
    public void shareToQq(String sharetext) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.QQ_FRIEND, roomActivity, liveModel, sharetext);
        }
    }

    @Override
    public void shareToQzone(String sharetext) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.QZONE, roomActivity, liveModel, sharetext);
        }
    }

    protected void sendHeartEvent() {

        // Likes are dropped while the host activity is not flagged active.
        if (!roomActivity.mActiveFlag) {
            return;
        }
        String like = "-";
        int likeSequence = 0;
        // value has the form "<sequence>-<suffix>"
        String dir = ServiceLocator.getInstance().getService(ResourceManagerService.class).getResourceDir();
        if (!TextUtils.isEmpty(dir)) {

            String[] values = dir.split("-");
            if (values.length == 2) {
                likeSequence = Integer.parseInt(values[0]);
                like = "-" + values[1];
            }
        }

        // A room-wide like ban stops both the local animation and the server message.
        if (RoomManager.ins().isForbidLike) {
            return;
        }
        // Posts the local heart animation with the heart color's RGB, or with null, before sending
        // the like to the room.
        if (RoomManager.ins().heartColor != null) {
            EventBus.getDefault().post(new HeartLikeEvent(2, likeSequence, RoomManager.ins().heartColor.getRgb(), like));
        } else {
            EventBus.getDefault().post(new HeartLikeEvent(2, likeSequence, null, like));
        }

        RoomMessages.sendLike(RoomManager.ins().heartColor, heartEnabled, likeSequence);

        // With no heart color the flag stays true. With a color, the first like carries true and
        // later likes carry false.
        if (RoomManager.ins().heartColor == null) {
            return;
        }
        if (heartEnabled) {
            heartEnabled = false;
        }
    }

    /**
     * Every step dereferences model, usersView or hourLoveView, so all three must be non-null. It
     * publishes the live and creator to RoomManager, marks room info as fetched, pushes the
     * creator to the users view, runs onRoomReady, and then hands the users to the delegates and
     * the guard view.
     */
    protected void applyLiveModel(LiveModel model) {
        liveModel = model;
        RoomManager.ins().setCurrentLive(liveModel);
        if (liveModel != null) {
            creator = liveModel.creator;
            RoomManager.ins().creator = creator;
        }
        // The chatter size comes from the room type, which is built from false and the model's
        // multi-live and new-UI flags.
        setChatterSize(ChatterSizeUtils.getChatterSize(ChatterSizeUtils.RoomType.getType(false, model.isMultiLive(), model.isMultiWithNewUi())));
        RoomManager.ins().roominfoGetted = true;
        usersState.creator = creator;
        usersView.setCreator(creator);

        // The default image only replaces an image that is already non-empty.
        if (!TextUtils.isEmpty(defaultImage) && !TextUtils.isEmpty(liveModel.image) && liveModel != null) {
            liveModel.image = defaultImage;
        }
        usersView.setLiveModel(model);

        onRoomReady(model);
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        // The delegates receive the creator and the current user from UserInfoService.
        notifyUsersChanged(creator, user);
        if (creator != null && liveModel != null) {
            // The guard view is loaded only when both a creator and a live model exist.
            hourLoveView.getGuardView().setData(creator.id, liveModel.id, GuardTrackHelper.getLiveTypeName(liveModel));
            hourLoveView.getGuardView().refresh();
        }
    }

    /**
     * Hook for subclasses; the count is ignored here.
     */
    public void setChatterSize(int count) {
    }

    /** A big gift's animation starts; these screens record nothing that it would pause. */
    @Override
    public void startGiftAnimation() {
    }

    /** A big gift's animation ended. */
    @Override
    public void stopGiftAnimation() {
    }

    /**
     * No-op here.
     */
    @Override
    public void onUserChanged(UserModel user) {
    }

    protected void onPostShow() {
    }

    /**
     * Filters and updates before any message is posted for display. A share-sourced type-33
     * message updates shareCount and is still shown. Every other message not dropped by the
     * type-15 rule is posted unchanged.
     */
    protected void dispatchPublicMessage(PublicMessage msg) {
        if (msg == null) {
            return;
        }
        // share messages carry the room's share count
        if (msg.type == 33 && !StringUtils.isEmpty((CharSequence) msg.msgFrom)
                && "share".equals(msg.msgFrom)) {
            this.shareCount = msg.mMsgFromShareCount;
        }
        // type 15 is not shown once the creator is already followed
        if (msg.type == 15) {
            // The users view's follow state is checked first; FollowDataManager is consulted only
            // when that is not set.
            if (this.usersView != null && this.usersView.isFollowChecked()) {
                return;
            }
            if (this.liveModel != null && this.liveModel.creator != null
                    && FollowDataManager.getInstance().isFollowing(this.liveModel.creator.id)) {
                return;
            }
        }
        EventBus.getDefault().post(new PublicMessageShowEvent(msg));
    }

    /**
     * Returns silently without an activity, a ShareFacade or a live model. The created dialog is
     * stored so onDestroy can dismiss it, and any exception from show is printed and ignored.
     */
    public void showShareDialog(Activity activity, LiveModel liveModel, String smallImage, String type,
                                RecordShareEntity model) {
        if (activity == null) {
            return;
        }
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (facade == null || liveModel == null) {
            return;
        }
        shareDialog = facade.createRecordDialog(activity, smallImage, type, model, liveModel);
        try {
            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each delegate that was found in initViews gets the same creator and user.
     */
    public void notifyUsersChanged(UserModel creator, UserModel user) {
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.updateUsers(creator, user);
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.updateUsers(creator, user);
        }
        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.updateUsers(creator, user);
        }
    }

    /**
     * Called from exitRoom through clearRoomResources.
     */
    private void releaseDelegates() {
        if (roomCommercialDelegate != null)
            roomCommercialDelegate.dispose();
        if (fullScreenCommercialDelegate != null)
            fullScreenCommercialDelegate.dispose();
        if (likeCommercialDelegate != null)
            likeCommercialDelegate.dispose();
    }

    /**
     * Unlike the join-privilege loader, this updates only the privilege model, not the creator's
     * VIP icon. It calls usersView and chatView directly, so they must be set when the uid matches
     * the creator or the logged-in user.
     */
    public void onEventMainThread(UpdatePrivilegeInfo updatePrivilegeInfo) {
        if (updatePrivilegeInfo == null) {
            return;
        }
        final int uid = updatePrivilegeInfo.getUid();
        final PrivilegeModel privilegeModel = updatePrivilegeInfo.getPrivilege_info();
        if (privilegeModel == null) {
            return;
        }
        if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid) {
            usersView.setPrivilegeModel(privilegeModel);
        }
        if (uid == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
            chatView.setPrivilegeModel(privilegeModel);
        }
    }

    /**
     * Hook; empty here.
     */
    protected void onRoomRefresh() {

    }

    @Override
    public LiveModel getLiveModel() {
        return this.liveModel;
    }

    /**
     * Tag choice: a multi live with the new UI gets MULTI_LOOP_TAG, any other multi live gets
     * SINGLE_LOOP_TAG, and a non-multi live gets DEFAULT_CHANNEL_TAG. Returns null when no
     * full-screen delegate was found, so onResume skips it.
     */
    private CommercialDelegate createFullScreenDelegate(CommercialQueueManager queue, LiveModel liveModel) {
        if (fullScreenCommercialDelegate == null) {
            return null;
        }
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel model = service.getCurrentUser();
        return fullScreenCommercialDelegate.bind(queue, liveModel.id, liveModel.creator, model,
                liveModel.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG :
                        liveModel.isMultiLive() ?
                                ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG).addCenterGroup();
    }

    /**
     * Same tag choice as the full-screen delegate. It adds the bottom gift view, a left-bottom
     * group offset by -102 dp converted to pixels, and the view above the barrage.
     */
    public CommercialDelegate createRoomDelegate(CommercialQueueManager queue, LiveModel liveModel) {
        if (roomCommercialDelegate == null) {
            return null;
        }
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel model = service.getCurrentUser();
        return roomCommercialDelegate.bind(queue, liveModel.id, liveModel.creator, model,
                liveModel.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG :
                        liveModel.isMultiLive() ?
                                ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG)
                .addBottomGiftView()
                .addLeftBottomGroup(DensityUtils.dpToPx(AppContext.getContext(), -102.0F))
                .addAboveBarrageView();
    }

    /**
     * Same tag choice, with only a single view added.
     */
    private CommercialDelegate createLikeDelegate(CommercialQueueManager queue, LiveModel liveModel) {
        if (likeCommercialDelegate == null) {
            return null;
        }
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel model = service.getCurrentUser();
        return likeCommercialDelegate.bind(queue, liveModel.id, liveModel.creator, model,
                liveModel.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG :
                        liveModel.isMultiLive() ?
                                ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG).addSingleView();
    }

    /**
     * Lifecycle hooks for subclasses; all empty here.
     */
    public void onStarted() {
    }

    public void onStopped() {
    }

    @Override
    public void onPauseLive() {

    }

    public void onPauseLive2() {
    }

    public void onResumeLive() {
    }

    @Override
    public void onExitRequested() {
    }

    @Override
    public void onShareResult(String result) {
    }

    /**
     * Delegates to RoomManager's static check rather than comparing against this fragment's
     * creator field.
     */
    @Override
    public boolean isCreator() {
        return RoomManager.isCreator();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void onLiveBound(LiveModel live) {

    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    /**
     * The fragment's root view, which is null before onCreateView and after the view is destroyed.
     */
    @Override
    public View getContentView() {
        return getView();
    }

    /**
     * These screens report no full screen and no playing ad.
     */
    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    /**
     * No-op; ad tasks are ignored here.
     */
    @Override
    public void onAdTask(LiveAdsListEntity.TasksBean tasksBean) {

    }

    /** These screens show no ad panel, so there is none to hide. */
    @Override
    public void hideAdsPanel() {
    }

    /** These screens record nothing, so there is no recording for the gift panel to stop. */
    @Override
    public void resetGiftPanel() {
    }
}
