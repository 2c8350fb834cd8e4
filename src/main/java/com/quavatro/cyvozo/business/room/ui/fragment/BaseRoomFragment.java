/*
 * Runs one live-room screen on top of a LiveModel that subclasses supply, and turns room events
 * into UI changes or a call to leaveRoom. In onResume, up to three gift delegates are bound to a
 * fresh queue manager keyed by the live id and attached. The same delegates are paused, resumed
 * and disposed with the fragment lifecycle or by clearRoomState. Room events arrive through
 * EventBus methods named onEventMainThread and through four MessageDispatcher codes, which
 * registerListeners and unregisterListeners must add and remove as a pair. Sharing, recording, ads
 * and guard features go to sub-modules returned by the abstract findSubModule, and a global-layout
 * listener slides the user bar in and out as the soft keyboard closes and opens.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.delegate.CommercialQueueManager;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.game.live.event.TimedEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenWrapper;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.dialog.LiveAdsDialog;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishView;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.SameCitySwitchManager;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.FeatureFlags;
import com.quavatro.cyvozo.business.room.ui.activity.RoomPlayerController;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.event.ResumeEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.AdsTaskModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.HourLoveSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomShareModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.SecretRoomShareModule;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.VideoRecordModule;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.business.user.follow.model.FollowDataManager;
import com.quavatro.cyvozo.business.user.privilege.model.entity.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.increase.level.view.UserLevelRemindDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.SwitchInfoEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.KeyValue;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.StringHolder;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Subclasses supply the layout, the visible child id, the view setup, live binding, record
 * callbacks and the sub-module lookup. Every findSubModule result here is used without a null
 * check, so each requested module type must resolve. The host activity must implement
 * RoomFragmentView.RecordListener, or onAttach throws.
 */
public abstract class BaseRoomFragment extends BaseFragment implements
        View.OnClickListener,
        PublicMessageManager.DispatchListener2,
        KickPersonDialog.KickPersonListener,
        RoomPlayView,
        RoomUserInfoBaseDialog.UserInfoDialogListener
{

    // region 成员变量
    protected int slot;

    /**
     * Null until a subclass assigns it. Some methods guard against null, but initRoomInfo,
     * slideInPanel, slideOutPanel and the later steps of connectRoom dereference it directly.
     */
    protected LiveModel liveModel = null;
    public UserModel creator = null;
    /**
     * Receives the creator in initRoomInfo, alongside RoomManager and usersView.
     */
    protected RoomUsersView.RoomUsersModel usersState = new RoomUsersView.RoomUsersModel();
    /**
     * Built when the fragment is constructed, so it posts to that thread's looper. onResult uses
     * it for the 5 second auto-dismiss, and getHandler exposes it.
     */
    protected Handler handler = new Handler();
    /**
     * Set in onAttach and cleared in onDetach. onRecordState skips states 0, 1 and 3 entirely
     * while it is null.
     */
    public RoomFragmentView.RecordListener recordStateListener;
    /**
     * KeyboardLayoutListener measures the visible window frame against this view's root, so it
     * must be set before addListener is called.
     */
    protected ViewGroup containerView;

    protected TextView messageView;

    protected RoomChatView chatView;

    protected RoomUsersView usersView;

    protected View rootView;

    protected View overlayView;

    /**
     * Holds the last dialog built by shareRecord so that onDestroy can dismiss it.
     */
    private Dialog shareDialog;

    // region 动画相关
    protected final KeyboardLayoutListener layoutListener = new KeyboardLayoutListener();

    /**
     * Built lazily by initSlideAnimations from the user bar height. slideInPanel and slideOutPanel
     * start these animations on usersView.
     */
    protected Animation slideInAnimation = null;

    protected Animation slideOutAnimation = null;

    protected Animation keyboardAnimation = null;

    /**
     * True from showPanel until hidePanel, that is, while the chat input mode is active.
     */
    public boolean panelShown = false;

    public boolean interactive = false;

    /**
     * At most one countdown runs at a time. It is cancelled before replacement, on dismiss or
     * confirm of the kick dialog, and in onDestroy, so a stale timer cannot call leaveRoom later.
     */
    private CountDownTimer kickOutTimer;

    protected String pendingTag;

    /**
     * Set only by markExited, after onRoomStop has run.
     */
    protected boolean exited = false;
    // endregion  动画相关

    protected CyvoZoBaseActivity activity = null;

    /**
     * The three gift delegates stay null unless a subclass assigns them. Each create method
     * returns null for a null field, so the delegate calls in the lifecycle methods are skipped.
     */
    protected LiveFinishView finishView = null;
    protected CommercialDelegate liveDelegate;
    protected CommercialDelegate multiLiveDelegate;
    protected CommercialDelegate newUiDelegate;

    /**
     * Passed to every like message, and cleared only after a like is sent while a heart colour is
     * set.
     */
    private boolean firstHeartPending = true;

    protected PKStartEntity pkEntity;
    protected int shareCount;

    /**
     * A positive value enables a real watch duration in onExitRequested. Otherwise 0 seconds is
     * reported.
     */
    protected long startTime;

    private long pendingTime = -1L;

    // endregion  成员变量

    public BaseRoomFragment()
    {
        super();
    }

    /**
     * The host activity is cast to CyvoZoBaseActivity here, so any other host type fails at
     * creation. With a null live, refreshSameCity never finds a city, so its only effect is to
     * request switch info when none is cached. The screen is then locked to portrait.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        activity = (CyvoZoBaseActivity) getActivity();

        refreshSameCity(null);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against the container.
        rootView = inflater.inflate(getLayoutId3(), null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void enterRoom() {
        RoomManager.ins().setInRoom();
    }

    /**
     * The creator's location, when non-empty, overrides the live's city. For example, city "A"
     * with creator location "B" posts "B". An empty result, or a null live, posts nothing and
     * leaves the white names unchanged. Without cached switch info, only a fetch is started and no
     * event is sent on this call.
     */
    protected void refreshSameCity(LiveModel live) {
        SwitchInfoModel switchInfo = SameCitySwitchManager.getInstance().getSwitchInfo();
        if (switchInfo == null) {
            //重新获取最新的数据
            SameCitySwitchManager.getInstance().requestSwitchInfo();
        } else {
            String city = "";
            if (live != null) {
                city = live.city;
                if (live.creator != null && !TextUtils.isEmpty(live.creator.location)) {
                    city = live.creator.location;
                }
            }
            if (TextUtils.isEmpty(city)) {
                return;
            }
            EventBus.getDefault().post(new SwitchInfoEvent(switchInfo, city));
            if (usersView != null) {
                usersView.setSameCityWhiteNames(switchInfo);
            }
        }
    }

    /**
     * A new CommercialQueueManager tagged with the live id is created on every resume and shared
     * by all three create calls, so their queued items belong to one live id. Each delegate
     * returned by bind is attached. The field delegates are resumed afterwards, mirroring onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (liveModel != null) {
            CommercialQueueManager manager = new CommercialQueueManager();
            manager.setLiveId2(liveModel.id);
            CommercialDelegate newUiDelegate = createNewUiDelegate(manager, liveModel);
            if (newUiDelegate != null) {
                newUiDelegate.attach();
            }

            CommercialDelegate liveDelegate = createCommercialDelegate(manager, liveModel);
            if (liveDelegate != null) {
                liveDelegate.attach();
            }

            CommercialDelegate multiLiveDelegate = createMultiLiveDelegate(manager, liveModel);
            if (multiLiveDelegate != null) {
                multiLiveDelegate.attach();
            }
        } else {
            IKLog.warn("%s: onResume, but liveModel == null !!!", "BaseRoomFragment");
        }

        if (liveDelegate != null) {
            liveDelegate.resume();
        }
        if (multiLiveDelegate !=null) {
            multiLiveDelegate.resume();
        }
        if (newUiDelegate != null) {
            newUiDelegate.resume();
        }
    }

    /**
     * Pauses the same three field delegates that onResume resumes; null ones are skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (liveDelegate != null) {
            liveDelegate.pause();
        }
        if (multiLiveDelegate !=null) {
            multiLiveDelegate.pause();
        }
        if (newUiDelegate != null) {
            newUiDelegate.pause();
        }
    }

    private void checkUser(UserModel user, boolean muted, boolean pinned) {

        if (user == null || getActivity() == null) {
            return;
        }
    }

    protected abstract void initViews();

    protected abstract void bindLiveModel(LiveModel liveModel);

    /**
     * By default any JSON payload from dispatcher code 3015 stops the room. Subclasses can
     * override this to inspect the object.
     */
    protected void onJsonMessage(JSONObject json) {
        onRoomStop();
    }

    protected abstract boolean canSkipDialog();

    protected abstract void onSkipDialog();

    protected abstract int getLayoutId3();

    public abstract int getChildVisibleId();

    @Override
    public boolean isCreator() {
        return false;
    }

    /**
     * Receives the chatter size that initRoomInfo derives from the room type.
     */
    protected void onVideoState(int videoResult) {
    }

    public abstract void onRoomRefresh();

    public void onRoomStart() {
    }

    public void onRoomStop() {
    }

    public void onCreatorUpdated(UserModel user) {
    }

    public void setMute(boolean isMute) {
    }

    public abstract void onRecordStart();

    public abstract void onRecordStop();

    protected void resetRecordState() {
    }

    public abstract void onRecordReset();

    public abstract <T extends RoomSubModuleListener> T findSubModule(Class<? extends T> cls);

    /**
     * The global-layout listener is removed before the view tree is torn down, so onGlobalLayout
     * cannot run against a destroyed container. removeListener does nothing if the listener was
     * never attached.
     */
    @Override
    public void onDestroyView() {
        layoutListener.removeListener(containerView);
        super.onDestroyView();
    }

    /**
     * Releases everything the fragment owns. It disposes the delegates, dismisses the share dialog
     * and cancels the kick countdown so its onFinish cannot call leaveRoom after destruction. It
     * also resets the message renderer caches and the collision detector through their static
     * calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.liveDelegate != null) {
            this.liveDelegate.dispose();
        }

        if (this.multiLiveDelegate !=null) {
            this.multiLiveDelegate.dispose();
        }

        if (this.newUiDelegate != null) {
            this.newUiDelegate.dispose();
        }

        if (this.shareDialog != null) {
            this.shareDialog.dismiss();
        }

        if (kickOutTimer != null) {
            kickOutTimer.cancel();
            kickOutTimer = null;
        }

        PublicMessageRenderer.clearCaches();
        DisplayCollisionDetector.reset();
    }

    /**
     * 清除房间状态
     */
    protected void clearRoomState() {
        releaseAllDelegates();
        RedPacketQueue.getInstance().clear();
    }

    @Override
    public void shareToWeibo(String text) {
        // Each share method forwards its text to the matching method of RoomShareModule.
        findSubModule(RoomShareModule.class).shareToWeibo(text);
    }

    @Override
    public void shareToWechat(String text) {
        findSubModule(RoomShareModule.class).shareToWechatFriend(text);
    }

    @Override
    public void shareToWechatMoment(String text) {
        findSubModule(RoomShareModule.class).shareToWechatMoment(text);
    }

    @Override
    public void shareToQq(String text) {
        findSubModule(RoomShareModule.class).shareToQqFriend(text);
    }

    @Override
    public void shareToQzone(String text) {
        findSubModule(RoomShareModule.class).shareToQzone(text);
    }

    /**
     * Nothing happens while the activity's active flag is off. The resource dir string is split on
     * "-", and only a two-part value supplies an id. For example, "12-3" gives 12, while "12" or
     * "1-2-3" gives 0. A non-numeric first part throws NumberFormatException. A forbidden-like
     * state stops the call before any like is sent.
     */
    protected void showHeartColor() {
        if (!activity.mActiveFlag) {
            return;
        }
        // 资源配置形如 "a-b"，取前半部分
        String sniff = ServiceLocator.getInstance().getService(ResourceManagerService.class).getResourceDir();
        int resid = 0;
        if (!TextUtils.isEmpty(sniff)) {
            String[] residList = sniff.split("-");
            if (residList.length == 2) {
                resid = Integer.parseInt(residList[0]);
            }
        }


        if (RoomManager.ins().isForbidLike) {
            return;
        }
        RoomMessages.sendLike(RoomManager.ins().heartColor, firstHeartPending, resid);
        // The first-like flag is kept while no heart colour is set, so the next like with a colour
        // still counts as the first.
        if (RoomManager.ins().heartColor == null) {
            return;
        }
        // 第一次
        if (firstHeartPending) {
            firstHeartPending = false;
        }
    }

    /**
     * Requires non-null liveModel and usersView. It marks room info as fetched and publishes the
     * live to RoomManager. The creator is copied into usersState, RoomManager and usersView, and
     * the chatter size is computed from the live type and the multi-live flags. After
     * bindLiveModel, the creator and the logged-in user are pushed to the delegates. The guard is
     * refreshed only when a creator exists.
     */
    protected void initRoomInfo() {
        RoomManager.ins().roominfoGetted = true;
        RoomManager.ins().setCurrentLive(liveModel);
        creator = liveModel.creator;

        usersState.creator = creator;
        onVideoState(ChatterSizeUtils.getChatterSize(
                ChatterSizeUtils.RoomType.getType(liveModel.live_type, liveModel.isMultiLive(), liveModel.isMultiWithNewUi())));
        RoomManager.ins().creator = creator;
        usersView.setCreator(creator);
        usersView.setLiveModel(liveModel);
        bindLiveModel(liveModel);

        UserModel loginUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        onUserChanged(creator, loginUser);

        if (creator != null) {
            findSubModule(HourLoveSubModule.class).refreshGuard(creator);
        }

    }

    /**
     * Type 33 messages that come from "share" update shareCount. Type 15 messages are dropped when
     * the user bar already shows the follow as checked, or when FollowDataManager reports that the
     * creator is followed. Every other non-null message is reposted as a PublicMessageShowEvent.
     */
    protected void handlePublicMessage(PublicMessage msg) {
        if (msg == null) {
            return;
        }

        if (msg.type == 33 && !StringUtils.isEmpty(msg.msgFrom) && "share".equals(msg.msgFrom)) {
            shareCount = msg.mMsgFromShareCount;
        }
        if (msg.type == 15) {
            if (usersView != null && usersView.isFollowChecked()) {
                return;
            }
            if (this.liveModel != null && this.liveModel.creator != null) {

                if (FollowDataManager.getInstance().isFollowing(this.liveModel.creator.id)) {
                    return;
                }
            }
        }
        EventBus.getDefault().post(new PublicMessageShowEvent(msg));
    }

    public void onEventMainThread(UserItem item) {
        checkUser(item.user, item.muted, item.pinned);
    }

    /**
     * The new privilege goes to usersView when the uid is the room creator, and to chatView when
     * it is the logged-in user. Both apply when the two ids match. A null privilege changes
     * nothing.
     */
    public void onEventMainThread(UpdatePrivilegeInfo event) {
        if(usersView == null) return;
        int loginId = event.getUid();
        PrivilegeModel privilegeInfo = event.getPrivilege_info();
        if (privilegeInfo == null) {
            return;
        }
        if (RoomManager.ins().creator!=null && RoomManager.ins().creator.id == loginId) {
            usersView.setPrivilegeModel(privilegeInfo);
        }

        int currentUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (loginId == currentUid){
            chatView.setPrivilegeModel(privilegeInfo);
        }
    }

    /**
     * onRoomStop runs first, so the flag is still false while subclass stop logic executes.
     */
    public void markExited() {
        onRoomStop();
        exited = true;
    }

    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }

    public void routeTo(int uid) {
        DMGT.gotoOtherUserHome(activity, uid);
    }

    /**
     * Records a tracking event with the clicked user's id before opening the private chat dialog
     * for that user.
     */
    @Override
    public void onUserClick(UserModel user) {
        if (user == null) return;
        TrackMessEnter messEnter = new TrackMessEnter();
        messEnter.obj_uid = String.valueOf(user.id);
        messEnter.enter = "live_user_card";
        RoomTracker.track(messEnter);
        DMGT.gotoRoomPrivateChatDialog(activity, user, 1, false, "", "mess", "live");
    }

    /**
     * 分享直播回放
     */
    @Override
    public void shareRecord(Activity act, LiveModel liveModel, String thumb, String link, RecordShareEntity entity) {
        if (act == null) {
            return;
        }
        ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (shareFacade != null && liveModel != null) {
            shareDialog = shareFacade.createRecordDialog(act, thumb, link, entity, liveModel);
            try {
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //更新用户信息
    public void onUserChanged(UserModel newCreator, UserModel loginUser) {
        if (liveDelegate != null) {
            liveDelegate.updateUsers(newCreator, loginUser);
        }
        if (multiLiveDelegate !=null) {
            multiLiveDelegate.updateUsers(newCreator, loginUser);
        }
        if (newUiDelegate != null) {
            newUiDelegate.updateUsers(newCreator, loginUser);
        }

    }

    /**
     * Disposes the field delegates without clearing the fields.
     */
    private void releaseAllDelegates() {
        if (liveDelegate != null) {
            liveDelegate.dispose();
        }

        if (multiLiveDelegate !=null) {
            multiLiveDelegate.dispose();
        }

        if (newUiDelegate != null) {
            newUiDelegate.dispose();
        }
    }

    /**
     * The channel tag is chosen in order: a multi-live room with new UI gets MULTI_LOOP_TAG,
     * another multi-live room gets SINGLE_LOOP_TAG, and any other room gets DEFAULT_CHANNEL_TAG.
     * All three create methods use the same rule.
     */
    private CommercialDelegate createMultiLiveDelegate(CommercialQueueManager manager, LiveModel model) {
        if(multiLiveDelegate == null) {
            return null;
        }
        final UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = service.getCurrentUser();

        return multiLiveDelegate.bind(manager,
                model.id, model.creator, user, model.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG
                        : model.isMultiLive() ? ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG)
                .addSingleView();
    }


    /**
     * Adds the bottom gift view and the left-bottom group, offset by -102 dp converted to pixels.
     * At density 3.0 that is -306 px. The above-barrage view is added only when the seat feature
     * flag is on.
     */
    public CommercialDelegate createCommercialDelegate(CommercialQueueManager manager, LiveModel model) {

        if (liveDelegate == null) {
            return null;
        }
        final UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = service.getCurrentUser();
        CommercialDelegate delegate = liveDelegate.bind(manager,
                model.id, model.creator, user, model.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG
                        : model.isMultiLive() ? ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG)
                .addBottomGiftView()
                .addLeftBottomGroup(DensityUtils.dpToPx(AppContext.getContext(), -102.0F));
        if (FeatureFlags.isSeatEnabled()) {
            delegate.addAboveBarrageView();
        }

        return delegate;
    }

    /**
     * Returns null when the gift feature flag is off, even if a delegate is assigned, so no new-UI
     * delegate is attached on resume.
     */
    private CommercialDelegate createNewUiDelegate(CommercialQueueManager manager, LiveModel model) {
        if (!FeatureFlags.isGiftEnabled()) {
            return null;
        }
        if (newUiDelegate == null) {
            return null;
        }
        final UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel user = service.getCurrentUser();
        return newUiDelegate.bind(manager,
                model.id, model.creator, user, model.isMultiWithNewUi() ? ContinueGiftPresenter.MULTI_LOOP_TAG
                        : model.isMultiLive() ? ContinueGiftPresenter.SINGLE_LOOP_TAG : ContinueGiftPresenter.DEFAULT_CHANNEL_TAG)
                .addSingleView();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    /*
     * 显示指定ChildID，隐藏同胞ID
     */
    protected void showOnlyChildId(ViewGroup container) {
        int count = container.getChildCount();
        for (int id = 0; id < count; id++) {
            View child = container.getChildAt(id);
            int vChildId = child.getId();
            int showId = getChildVisibleId();
            if (vChildId == showId) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Stops with an error log when the room id is empty or the slot is negative. The join source
     * is chosen in order: the live's dataSourceKey, then its reference, then the caller's from.
     * For example, an empty key with reference "r" sends "r". If all three are empty or null, no
     * join is sent.
     */
    protected void connectRoom(String from, boolean onsale) {
        String roomId = getRoomId();
        int slot = getSlot();
        if (TextUtils.isEmpty(roomId) || slot < 0) {
            IKLog.error("BaseRoomFragment", "connectRoom Error  mLiveModel isNull = " + (liveModel == null));
            return;
        }
        String dataSourceKeyNew = null;
        String dataSourceKey;
        if (TextUtils.isEmpty(dataSourceKeyNew)) {
            dataSourceKey = liveModel.dataSourceKey;
            IKLog.info("zb123", "[RoomFragment] dataSourceKey, dataSourceKey = " + dataSourceKey);
        } else {
            dataSourceKey = dataSourceKeyNew;
        }
        if (TextUtils.isEmpty(dataSourceKey)) {
            dataSourceKey = liveModel.reference;
            IKLog.info("zb123", "[RoomFragment] dataSourceKey, reference = " + dataSourceKey);
        }
        if (TextUtils.isEmpty(dataSourceKey)) {
            IKLog.info("zb123", "[RoomFragment] dataSourceKey, from = " + from);
        } else {
            from = dataSourceKey;
        }
        // After a join, both keys are cleared on the shared live, so a later connect falls back to
        // the caller's from. The last known location must not be null here, because its address is
        // read directly.
        if (from != null) {
            RoomMessages.notifyRoomJoin(roomId, LocationManager.getInstance().getLastLocation().address, slot, from, onsale);
            IKLog.info("zb123", "[RoomFragment] dataSourceKey final = " + from);

            // liveModel内存缓存清除
            liveModel.reference = null;
            liveModel.dataSourceKey = null;
        }
    }

    // region 录像状态
    protected void onRecordState(int state) {
        switch (state) {
            case 0:
                if (recordStateListener != null) {
                    recordStateListener.onRecordStartListener();
                    // 通知录制开始
                    onRecordStart();
                }
                break;
            case 1:
                if (recordStateListener != null) {
                    recordStateListener.onRecordStopListener();
                    resetRecordState();
                    // 通知录制结束
                    onRecordStop();
                }
                break;
            case 3:
                if (recordStateListener != null) {
                    recordStateListener.onRecordCancelListener();
                    // 通知录制结束
                    onRecordStop();
                }
                break;
            case 4:
                // 通知录制重置
                onRecordReset();
                resetRecordState();
                // 通知录制结束
                onRecordStop();
                break;
            default:
                break;
        }
    }
    // endregion 录像状态

    /**
     * 获得房间的控制者
     *
     * @return RoomPlayerController
     */
    public RoomPlayerController getRoomActivity() {
        // The cast throws ClassCastException when the host does not implement
        // RoomPlayerController.
        return ((RoomPlayerController) getActivity());
    }

    /**
     * 切换到键盘输入模式
     */
    protected void showPanel() {
        usersView.setCanShowUserInfo(false);

        chatView.setChatMode(pkEntity != null ? 1 : 0, pkEntity, false);
        slideOutPanel();
        panelShown = true;
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped in multi-live rooms with new UI. Otherwise the user bar slides back and
     * HourLoveSubModule runs its pending tasks.
     */
    protected void slideInPanel() {
        if (!liveModel.isMultiWithNewUi()) {
            usersView.startAnimation(slideInAnimation);
            findSubModule(HourLoveSubModule.class).runPendingTasks();
        }
    }

    /**
     * Skipped in multi-live rooms with new UI, like slideInPanel. Otherwise the guard is hidden
     * while the user bar slides up.
     */
    protected void slideOutPanel() {
        if (!liveModel.isMultiWithNewUi()) {
            usersView.startAnimation(slideOutAnimation);
            findSubModule(HourLoveSubModule.class).hideGuard();
        }
    }

    protected int getOperContainerId() {
        return R.id.oper_container;
    }

    /**
     * 隐藏键盘和本地消息
     */
    protected void hidePanel() {
        usersView.setCanShowUserInfo(true);
        chatView.resetChatState();
        slideInPanel();
        panelShown = false;
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }

    }

    /**
     * The distance is read from usersView when this is called, so a bar that has not been laid out
     * yet gives 0 and the slides move nothing. For example, a 120 px bar in an immersive
     * RoomFragment2 with a 60 px status bar slides 180 px. setFillAfter keeps the bar at the end
     * position after the 300 ms run.
     */
    protected void initSlideAnimations() {
        int height = usersView.getHeight();
        // 沉浸式状态栏偏移量
        if (this instanceof RoomFragment2 && RoomActivityHelper.isImmersive()) {
            height += StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        }
        slideInAnimation = new TranslateAnimation(0f, 0f, -height, 0f);
        slideInAnimation.setDuration(300);
        slideInAnimation.setFillAfter(true);
        slideOutAnimation = new TranslateAnimation(0f, 0f, 0f, -height);
        slideOutAnimation.setDuration(300);
        slideOutAnimation.setFillAfter(true);
    }

    /**
     * The isRegistered check is needed because EventBus throws when the same subscriber registers
     * twice. The listener fields are final, so unregisterListeners passes the same objects back to
     * the dispatcher.
     */
    protected void registerListeners() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        MessageDispatcher.getInstance().register(3016, finishEventListener);
        MessageDispatcher.getInstance().register(3015, jsonEventListener);
        MessageDispatcher.getInstance().register(3026, closeEventListener);
        MessageDispatcher.getInstance().register(3014, dialogEventListener);
    }

    /**
     * Mirrors registerListeners and also lets the user bar drop its own event subscriptions.
     */
    protected void unregisterListeners() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        MessageDispatcher.getInstance().unregister(3016, finishEventListener);
        if (usersView != null) {
            usersView.unregisterEvents();
        }
        MessageDispatcher.getInstance().unregister(3015, jsonEventListener);
        MessageDispatcher.getInstance().unregister(3026, closeEventListener);
        MessageDispatcher.getInstance().unregister(3014, dialogEventListener);
    }

    // region 异常消息
    public void onEventMainThread(PublicMessage publicMessage) {
        if (TextUtils.isEmpty(publicMessage.content)) {
            return;
        }
        switch (publicMessage.type) {
            case 10:
                DialogHelper.createSingleTwoButton(getActivity(), publicMessage.content, dialog ->
                        cancelDialog(dialog));
                if (RoomManager.ins().isInRoom) {
                    UserInfoDialogCache.getInstance().setEnabled(true);
                }
                break;
        }
    }

    private static void cancelDialog(Dialog dialog) {
        dialog.cancel();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    // endregion  异常消息

    // region 事件接收
    public void onEventMainThread(KeyValue event) {
        if ("SECRET_FORCE_OUT".equals(event.key)) {
            onResult(event.value);
        } else if ("SESSION_EXPIRE".equals(event.key)) {
            logoutOnExpire(event.value);
        }
    }

    public void onEventMainThread(StringHolder message) {
        findSubModule(SecretRoomShareModule.class).onRoomMessage(message);
    }

    /**
     * 踢人事件处理
     *
     * @param recharge
     */
    public void onEventMainThread(TimedEvent recharge) {
        KickPersonDialog dialog = new KickPersonDialog(activity, false);
        dialog.setKickInfo(recharge.timestamp, recharge.tag);
        dialog.setKickPersonListener(this);
        dialog.show();
    }

    /**
     * 观众等级更新事件处理
     *
     * @param update
     */
    public void onEventMainThread(RoomUserLevelUpdate update) {
        new UserLevelRemindDialog(activity).showLevelUpdate(update);
    }

    /**
     * 房间名称变更事件处理
     *
     * @param labelHolder
     */
    public void onEventMainThread(LabelHolder labelHolder) {
        String roomName = labelHolder.label;
        setRoomName(roomName);
    }

    /**
     * Status 1 copies the task fields into a new TasksBean, hides the ads panel and opens the ads
     * dialog. It assumes getData is non-null. Any other status only hides the panel.
     */
    public void onEventMainThread(CloseAndOpenWrapper messageWrapper) {
        CloseAndOpenEntity closeAndOpenEntity = messageWrapper.closeAndOpenEntity;
        if (closeAndOpenEntity == null) {
            return;
        }
        if (closeAndOpenEntity.getStatus() == 1) {
            LiveAdsListEntity.TasksBean tasksBean = new LiveAdsListEntity.TasksBean();
            CloseAndOpenEntity.DataBean dataBean = closeAndOpenEntity.getData();
            tasksBean.setTask_id(dataBean.getTask_id());
            tasksBean.setVideo_time(dataBean.getVideo_time());
            tasksBean.setSkip_url(dataBean.getSkip_url());
            tasksBean.setTask_title(dataBean.getTask_title());
            tasksBean.setVideo_url(dataBean.getVideo_url());

            hideAdsPanel();
            new LiveAdsDialog(getActivity(), R.style.center_dialog).showByTag("TAG_COUNT_DWON", tasksBean);
        } else {
            hideAdsPanel();
        }
    }

    /**
     * Renames the live in place and republishes it so RoomManager holds the new name. A null live
     * or name is ignored.
     */
    public void setRoomName(String roomName) {
        if (liveModel == null || roomName == null) {
            return;
        }
        liveModel.name = roomName;
        RoomManager.ins().setCurrentLive(liveModel);
    }
    // endregion  事件接收

    // region 消息监听
    private void showKickDialog(int what, int arg1, int arg2, Object payload) {
        showKickOutDialog(String.valueOf(payload));
    }

    /**
     * When the subclass allows skipping, its handler runs and no dialog is shown. Otherwise a
     * non-cancellable dialog shows the content. Confirming leaves the room, and a task posted on
     * handler dismisses the dialog and leaves the room after 5 seconds.
     */
    private void onResult(String content) {
        if (canSkipDialog()) {
            onSkipDialog();
        } else {
            InkeDialogOneButton oneButtonDialog = InkeDialogOneButton.newInstance(getActivity());
            oneButtonDialog.setContent(content);
            oneButtonDialog.setCancelable(false);
            oneButtonDialog.setCanceledOnTouchOutside(false);
            oneButtonDialog.setOnConfirmListener((Dialog dialog) -> confirmDismiss(dialog));
            oneButtonDialog.show();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(true);
            }
            handler.postDelayed(() -> dismissButtonDialog(oneButtonDialog), 5 * 1000L);
        }
    }

    private void confirmDismiss(Dialog dialog) {
        dialog.dismiss();
        leaveRoom();
    }

    /**
     * A failure to dismiss is only printed, so leaveRoom still runs.
     */
    private void dismissButtonDialog(InkeDialogOneButton oneButtonDialog) {
        try {
            oneButtonDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        leaveRoom();
    }

    public void logoutOnExpire(String content) {
        final LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        service.logout();
    }


    public void onEventMainThread(ResumeEvent event) {
        leaveRoom();
    }

    /**
     * Shows a title-less, non-cancellable dialog whose button text starts at 5 seconds. The back
     * key leaves the room, and any dismiss cancels the countdown. Any earlier timer is cancelled
     * before the new 5 second countdown with 1 second ticks starts. Exceptions from show are
     * printed and swallowed.
     */
    private void showKickOutDialog(String content) {
        InkeDialogOneButton oneButtonDialog = InkeDialogOneButton.newInstance(getActivity());
        oneButtonDialog.setContent(content);
        oneButtonDialog.hideTitle();
        oneButtonDialog.setCancelable(false);
        oneButtonDialog.setCanceledOnTouchOutside(false);
        oneButtonDialog.setRightBtnTextColor(getContext().getResources().getColor(R.color
                .inke_color_4));
        oneButtonDialog.setOnKeyListener((DialogInterface dialogInterface, int keyCode,
                                          KeyEvent event) -> onKickKeyDismiss(dialogInterface, keyCode, event));
        oneButtonDialog.setOnDismissListener((DialogInterface dialogInterface) -> onKickDismiss
                (dialogInterface));
        String confirm = String.format(AppContext.getString(R.string.kick_out_confirm), 5);
        oneButtonDialog.setBtnText(confirm);
        oneButtonDialog.setOnConfirmListener((Dialog dialog) -> onKickConfirm(dialog));
        try {
            oneButtonDialog.show();
            if (kickOutTimer != null) {
                kickOutTimer.cancel();
            }
            kickOutTimer = new KickOutTimer(5 * 1000L, 1000L, oneButtonDialog, this);
            kickOutTimer.start();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static nested class that holds the fragment and dialog through explicit fields. Each tick
     * rewrites the button label, and the finish leaves the room.
     */
    private static class KickOutTimer extends CountDownTimer {
        private BaseRoomFragment fragment;
        private InkeDialogOneButton oneButtonDialog;

        KickOutTimer(long millisInFuture, long countDownInterval,
                     InkeDialogOneButton oneButtonDialog, BaseRoomFragment fragment) {
            super(millisInFuture, countDownInterval);
            this.oneButtonDialog = oneButtonDialog;
            this.fragment = fragment;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4,999 ms remaining shows 4.
            int second = (int) (millisUntilFinished / 1000);
            String confirm = String.format(AppContext.getString(R.string
                    .kick_out_confirm), second);
            oneButtonDialog.setBtnText(confirm);
        }

        @Override
        public void onFinish() {
            // The room is left before the dismiss. That dismiss triggers onKickDismiss, which
            // cancels the timer and clears the field.
            fragment.leaveRoom();
            if (oneButtonDialog.isShowing()) {
                oneButtonDialog.dismiss();
            }
        }
    }

    /**
     * Only the first back key event, with repeat count 0, is handled. Returning true consumes it.
     * Dismissing fires onKickDismiss, which stops the countdown.
     */
    private boolean onKickKeyDismiss(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialogInterface.dismiss();
            leaveRoom();
            return true;
        }
        return false;
    }

    private void onKickDismiss(DialogInterface dialogInterface) {
        if (kickOutTimer != null) {
            kickOutTimer.cancel();
            kickOutTimer = null;
        }
    }

    /**
     * Leaves the room on confirm and stops the countdown so onFinish does not call leaveRoom a
     * second time.
     */
    private void onKickConfirm(Dialog dialog) {
        dialog.dismiss();
        leaveRoom();
        if (kickOutTimer != null) {
            kickOutTimer.cancel();
            kickOutTimer = null;
        }
    }

    private void onCloseEvent(int what, int arg1, int arg2, Object payload) {
        leaveRoom();
    }


    /**
     * Payloads that are not a JSONObject are ignored.
     */
    private void onJsonEvent(int what, int arg1, int arg2, Object payload) {
        if (payload instanceof JSONObject) {
            onJsonMessage((JSONObject) payload);
        }
    }

    private void onFinishEvent(int what, int arg1, int arg2, Object payload) {
        onRoomRefresh();
    }

    // 踢人
    private final MessageListener dialogEventListener = this::showKickDialog;

    // 房间关闭
    private final MessageListener closeEventListener = this::onCloseEvent;

    /**
     * Field initialisers bind these method references to this instance once, and the same
     * references must be used to unregister.
     */
    private final MessageListener jsonEventListener = this::onJsonEvent;

    private final MessageListener finishEventListener = this::onFinishEvent;

    // endregion  消息监听

    // region 回到房间初始化
    public String getRoomId() {
        if (liveModel != null) {
            return liveModel.id;
        }
        return "";
    }

    /**
     * Returns 0 without a live, which still passes the non-negative check in connectRoom.
     */
    protected int getSlot() {
        if (liveModel != null) {
            return liveModel.slot;
        }
        return 0;
    }

    protected void setSlot(LiveModel liveModel) {
        // Java assertions are off unless enabled at runtime, so a null argument usually fails with
        // NullPointerException on the next line instead.
        assert liveModel != null;
        slot = liveModel.slot;
    }

    // endregion  回到房间初始化

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Needs an activity, a live and its creator. The watch time is reported in whole seconds. For
     * example, 90,500 ms after startTime the report says 90. Without a start time it reports 0,
     * and the room is left afterwards.
     */
    @Override
    public void onExitRequested() {

        if (getActivity() == null) {
            return;
        }
        if (liveModel == null || liveModel.creator == null) {
            return;
        }

        if (startTime > 0) {
            LiveTrackLogger.reportViewQuit(liveModel.id, liveModel.creator.id, (System.currentTimeMillis() - startTime) / 1000, RoomManager.ins().from, liveModel.token);
        } else {
            LiveTrackLogger.reportViewQuit(liveModel.id, liveModel.creator.id, 0L, RoomManager.ins().from, liveModel.token);
        }

        leaveRoom();
    }

    @Override
    public void onMessage(PublicMessage msg) {
        if (msg == null) {
            return;
        }
        handlePublicMessage(msg);
    }

    public void showInfoPanel() {
        findSubModule(SecretRoomShareModule.class).runPendingTasks();
    }

    /**
     * Fails fast with RuntimeException when the host activity does not implement the record
     * listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RoomFragmentView.RecordListener) {
            recordStateListener = (RoomFragmentView.RecordListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnRecordStateChangeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        recordStateListener = null;
    }

    /**
     * Recording pauses while a gift animation plays and resumes when it stops. isGiftShowing reads
     * the same paused state.
     */
    @Override
    public void startGiftAnimation() {
        findSubModule(VideoRecordModule.class).pauseRecording();
    }

    @Override
    public void stopGiftAnimation() {
        findSubModule(VideoRecordModule.class).resumeRecording();
    }

    @Override
    public boolean isRecording() {
        return findSubModule(VideoRecordModule.class).isRecording();
    }

    public boolean isGiftShowing() {
        return findSubModule(VideoRecordModule.class).isRecordPaused();
    }

    @Override
    public void resetGiftPanel() {
        // Resetting the gift panel stops the recording in VideoRecordModule.
        findSubModule(VideoRecordModule.class).stopRecording();
    }

    @Override
    public void confirmLeaveRoom() {
        leaveRoom();
    }

    @Override
    public void onAdTask(LiveAdsListEntity.TasksBean task) {
        findSubModule(AdsTaskModule.class).bindTask(task);
    }

    @Override
    public void hideAdsPanel() {
        findSubModule(AdsTaskModule.class).runPendingTasks();
    }


    @Override
    public void onPauseLive() {
        findSubModule(AdsTaskModule.class).reportTaskClose();
    }

    @Override
    public View getContentView() {
        return getView();
    }

    /**
     * An inner class that reads the fragment's containerView and keyboardAnimation and calls
     * hidePanel. The observer is cached after the first add and cleared on remove, so the next add
     * gets a fresh observer from the view.
     */
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private ViewTreeObserver observer;
        private boolean attached = false;
        private boolean keyboardShown = false;

        public void addListener(View view) {
            if (attached) return;
            getObserver(view).addOnGlobalLayoutListener(this);
            attached = true;
        }

        private ViewTreeObserver getObserver(View view) {
            if (observer != null) return observer;
            observer = view.getViewTreeObserver();
            return observer;
        }

        public void removeListener(View view) {
            if (attached) {
                getObserver(view).removeOnGlobalLayoutListener(this);
                attached = false;
                observer = null;
            }
        }

        /**
         * The keyboard height is the root view height minus the bottom of the visible frame. For
         * example, 2000 − 1200 = 800 px, which is above the 200 px threshold, so the keyboard
         * counts as open. The threshold is in raw pixels, not dp.
         */
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            containerView.getWindowVisibleDisplayFrame(r);
            int screenHeight = containerView.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;
            if (keypadHeight > 200) {
                // 软键盘打开
                keyboardShown = true;
            } else {
                // 软键盘关闭
                if (keyboardAnimation == null) {
                    initSlideAnimations();
                }
                // keyboardShown makes hidePanel and clearTargetUser run once per close, not on
                // every later layout pass.
                if (keyboardShown) {
                    hidePanel();
                    chatView.clearTargetUser();
                    keyboardShown = false;
                }
            }

        }

    }

}
