/*
 * Runs a voice-room screen. Once `live` is set, `onActivityCreated` enters the room: it finds
 * views, starts the link, gift-wall, gift-package and audio-live sub-modules, and builds the gift
 * presenter, the shortcut gift manager and the continuous-send button. Gift sends from the gift
 * wall or the shortcut manager go through `sendGift`, which checks rate, receivers and balance
 * before handing off to `RoomManager`; `onResult` takes a separate path that posts straight to
 * `SendGiftApi`. Exits go through `goBackLastLiveRoom`, which queries the room and then closes,
 * shows a dialog or goes home. Room-end signals (message 3027 or `EnsureEndLiveEvent`) run
 * `markRoomClosing`. The handler, `live`, `liveId`, `lastGiftSendTime` and `balance` are shared by
 * these paths.
 */
package com.quavatro.cyvozo.business.audio.eden.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvozo.gift.giftwall.GiftItem;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegateCallback;
import com.cyvozo.gift.giftwall.factory.GiftWallFactoryCallback;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.tips.GiftTipPopups;
import com.cyvozo.gift.track.TrackHelper;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBigSend;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftUserParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallCloseEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomBagGiftRefreshEvent;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.cyvozo.gift.giftwallmin.callback.GiftWallCallback;
import com.cyvozo.gift.giftwallmin.manager.ShortcutGiftWallManager;
import com.cyvozo.gift.giftwallmin.view.ShortcutContinueView;
import com.cyvozo.gift.sendgift.SendGiftApi;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.presentation.gift.ClubSendGiftPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.gift.ClubSendGiftSelectView;
import com.quavatro.cyvozo.business.audio.club.presentation.gift.event.ClubLinkModelChangeEvent;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.eden.room.base.RoomBaseFragment;
import com.quavatro.cyvozo.business.audio.eden.room.dialog.EdenRoomSettingDialog;
import com.quavatro.cyvozo.business.audio.eden.room.enity.EdenLinkModel;
import com.quavatro.cyvozo.business.audio.eden.room.link.EdenLinkView;
import com.quavatro.cyvozo.business.audio.eden.room.message.EdenLinkMessageSender;
import com.quavatro.cyvozo.business.audio.eden.room.submodule.AudioLiveSubModule;
import com.quavatro.cyvozo.business.audio.eden.room.submodule.GiftPackageSubModule;
import com.quavatro.cyvozo.business.audio.eden.room.submodule.GiftWallSubModule;
import com.quavatro.cyvozo.business.audio.eden.room.submodule.LinkSubModule;
import com.quavatro.cyvozo.business.audio.eden.room.view.EdenCenterView;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.AdminNotifier;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.entity.EnsureEndLiveEvent;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.freegift.api.FreeGiftApi;
import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.business.room.ui.activity.RoomPlayerController;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.CodeHolder;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.VoiceSubscription;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHoneyBackClick;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 房间 Fragment
 */
public class EdenRoomFragment extends RoomBaseFragment implements View.OnClickListener,
        GiftWallDelegateCallback, GiftWallFactoryCallback, IGiftWallCallBack, PackerCallback, EdenLinkView
        , AudioUserLinkPresenter.LinkSendCallback
        , MultiLinkViewCallback {

    private static final String TAG = "EdenRoomFragment";
    // 房间ID
    private String liveId;
    //是否有直播间数据被清空了，重置到初始状态
    private boolean roomClosed = false;
    // 来源
    private int sourceFrom = 0;
    //来源直播间，在关闭直播间的时候记录一下，返回的时候需要去房间，此时打开思并进入直播间
    private LiveModel pendingLive = null;
    // 根View
    private View rootView;
    // 房间信息区域
    private ViewGroup roomView;
    // 房间设置窗口
    private View roomSettingView;
    // 关麦标记View
    private ImageView muteStateView;
    // 连麦窗口
    private FrameLayout linkMicView;
    // 厅名字
    private TextView titleView;
    // 发送礼物调用计时点
    private long lastGiftSendTime = 0;
    //进房的时间
    private long enterTime = -1;
    // 礼物选择器
    private ShortcutGiftWallManager giftWallMinPresenter;
    //礼物面板中选礼物Fragment
    private ClubSendGiftSelectView giftSelectView;
    /**
     * Created lazily by `initGiftPresenter` and released and set to null in `onRoomExit`, so every
     * use below checks it for null first.
     */
    private ClubSendGiftPresenter giftPresenter;
    //快捷礼物
    private ShortcutContinueView continueGiftView;
    //快捷礼物数据model
    private TrackGiftBigSend bigGiftModel;
    //礼物震动效果
    private Vibrator vibrator;
    //余额代币
    private String balance;
    //统计观看时长的起点
    protected long liveStartTime;
    //xml 加载完成
    private volatile boolean viewReady = false;

    /**
     * Kept in a field so that `register` and `unregister` for message 3027 get the same listener
     * instance; it forwards every such message to `onRoomInfoEvent`.
     */
    private final MessageListener liveEventListener = (what, arg1, arg2, payload) -> this.onRoomInfoEvent(what, arg1, arg2, payload);

    /**
     * Three of the four sub-modules get this fragment as their host; `AudioLiveSubModule` takes no
     * argument. The methods below reach each one with `getSubModule` by its class.
     */
    @Override
    protected List<RoomSubModuleListener> getRoomSubModules() {

        return Arrays.asList(new LinkSubModule(this), new GiftWallSubModule(this),
                new GiftPackageSubModule(this), new AudioLiveSubModule());
    }

    /**
     * Records the entry time that `enterLiveRoom` later passes as the last argument to
     * `enterAudioLink`; until this runs, `enterTime` stays -1.
     */
    @Override
    public void setLiveModel(LiveModel liveModel) {
        IKLog.info("EdenRoomFragment", "setupLiveModel: ");
        this.enterTime = System.currentTimeMillis();
        setLiveModel2(liveModel);
        RoomManager.ins().isPlayerRoomChat = true;
    }

    /**
     * `liveId` is the id that `goBackLastLiveRoom` queries and the mute message carries;
     * `sourceFrom` goes to the settings dialog and is also what `getRenewCost` returns.
     */
    public void setRoomInfo(String liveId, int sourceFrom) {
        this.liveId = liveId;
        this.sourceFrom = sourceFrom;
    }

    /**
     * Only assigns the inherited `live` field; views receive the data later, when `enterLiveRoom`
     * calls `bindLive`.
     */
    private void setLiveModel2(LiveModel live) {
        this.live = live;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the support library's saved fragment state, so a recreated activity does not
        // restore a second copy of child fragments on top of the new ones.
        if (savedInstanceState != null) { // 防止屏幕旋转fragment 重复加载
            savedInstanceState.remove("Android:support:fragments");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the root view's layout params come from the layout file
        // alone; `RoomManager` is flagged as in-room as soon as the view exists.
        rootView = inflater.inflate(R.layout.fragment_room_eden, null);
        RoomManager.ins().setInRoom();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // `volatile` so that `isViewReady` sees this write from any thread once `onViewCreated`
        // has run.
        viewReady = true;
    }

    public boolean isViewReady() {
        return viewReady;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A bundle saved by `onSaveInstanceState` under `live_info` replaces any model given
        // through `setLiveModel`; if `live` is still null afterwards, the room is never entered.
        if (savedInstanceState != null){
            live = savedInstanceState.getParcelable("live_info");
        }
        // Sub-modules receive the saved bundle before `enterLiveRoom` starts them, so they can
        // restore their state first.
        subModuleManager.dispatchBundle(savedInstanceState);

        if (live != null) {
            enterLiveRoom(live, RoomManager.ins().from);
        }
        // Keeps the continuous-send button aligned with the gift slot: its left margin becomes
        // `leftSlot` minus 11 dp converted to pixels, e.g. slot 300 px at density 3 gives 267 px.
        // Callbacks that arrive before `initShortcutView` has run are ignored.
        centerView.setGiftLocationObserver(new EdenCenterView.GiftLocationObserver() {
            @Override
            public void onLocationChanged(int leftSlot, int rightSlot) {
                if (continueGiftView != null) {
                    ViewGroup.MarginLayoutParams  layoutParams = (ViewGroup.MarginLayoutParams ) continueGiftView.getLayoutParams();
                    layoutParams.leftMargin = leftSlot - DensityUtils.dpToPx(getContext(), 11.0F);
                }
            }
        });
    }

    /**
     * The order matters. `initViews` finds `centerView` and `linkMicView`, which `bindLive` and
     * `logoutOnSessionExpire` then use. `initGiftWallMin` reads `live.creator.id`, so the creator
     * must be present. The admin flags are cleared on every entry, including re-entry through
     * `enterRoomChat`.
     */
    private void enterLiveRoom(LiveModel liveModel, String from) {
        if (liveModel == null) {
            return;
        }

        liveStartTime = System.currentTimeMillis();
        // On 2G only a warning toast is shown; entry continues.
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }

        initViews();
        bindLive(liveModel);
        AdminManager.getInstance().setAdmin(false);
        AdminManager.getInstance().setSuperAdmin(false);
        logoutOnSessionExpire(from);

        initGiftPresenter();
        initGiftWallMin();
        initShortcutView();

        // Starts the audio link with the current `live`, the activity, this fragment as send
        // callback and the time `setLiveModel` recorded; the other arguments are left null or 0.
        AudioUserLinkPresenter.getInstance().enterAudioLink(
                //step1
                live
                , getActivity()
                //step2
                , null
                //step3
                , null
                , this
                //step4
                , null
                //step5
                , 0
                , enterTime
        );
        RoomManager.ins().roomActivity = getActivity();


    }

    /**
     * Only in immersive mode: the centre view is pushed down by the status bar height so content
     * is not drawn under it.
     */
    private void adjustStatusBarPadding() {
        if (RoomActivityHelper.isImmersive()) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
            centerView.setPadding(0, statusBarHeight, 0, 0);
            centerView.setFitsSystemWindows(true);
        }
    }

    /**
     * Builds the select view (with select-all hidden) and the presenter only once per room; after
     * `onRoomExit` sets the presenter to null, the next call builds fresh ones for the current
     * `live`.
     */
    private void initGiftPresenter() {
        if (null == giftPresenter) {
            giftSelectView = new ClubSendGiftSelectView(activity);
            giftSelectView.hideSelectAll();
            giftPresenter = new ClubSendGiftPresenter(live);
            giftPresenter.setMultiLiveController(this)
                    .attachView(giftSelectView);
        }
    }

    /**
     * 显示连麦赠送礼物的连刷显示
     */
    private void showContinueGiftPanel() {
        onClosed();
        AudioUserLinkPresenter.getInstance().clearGiftParam();
        if (null != live && live.isEdenLive()) {
            if (null != live.creator && null != giftPresenter) {
                giftPresenter.resetGiftParams();
                //step1 默认选中房主送礼
                ReqExtraParam extraParam = giftPresenter.buildHostParam(live.creator);
                //step2 创建连麦礼物bottomsheet
                getSubModule(GiftWallSubModule.class).attachView(
                        giftPresenter.getView().getView()
                );
                //step3 再定义是否显示连刷按钮
                giftPresenter.onGiftTargetChanged(extraParam ,  true);
            }
        }
    }

    /**
     * Returns false before the views exist; otherwise the centre view decides whether the point
     * counts as a touch outside it.
     */
    public boolean isPointInCenterView(float x, float y) {
        if (centerView == null) {
            return false;
        }
        return centerView.onTouchOutside(x, y);
    }

    /**
     * Passes the field `live`, not the argument, to the centre view after the base class has
     * handled the argument.
     */
    @Override
    protected void bindLive(LiveModel liveModel) {
        super.bindLive(liveModel);

        if (centerView != null) {
            centerView.setData(live);
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();

        // Listens for message id 3027; `onRoomInfoEvent` turns any such message into a
        // room-closing sequence.
        MessageDispatcher.getInstance().register(3027, liveEventListener);
    }

    @Override
    protected void unregisterEventListeners() {
        super.unregisterEventListeners();

        MessageDispatcher.getInstance().unregister(3027, liveEventListener);
    }

    /**
     * 房间内进入房间成功
     */
    @Override
    public void onRoomClosed() {
        IKLog.info(TAG, "onJoinRoomSuccess()");

        getSubModule(LinkSubModule.class).runPendingTasks();
    }

    /**
     * 直播间数据清空后，跳转到记录的直播间
     */
    public void onEventMainThread(PreviewState event) {
        IKLog.info(TAG, "LiveRoomDataClearedEvent");

        if (pendingLive != null) {
            DMGT.gotoRoom(activity, pendingLive, "", -1);
        }
    }

    /**
     * 接收房间内部消息
     */
    private void onRoomInfoEvent(int what, int arg1, int arg2, Object payload) {
        markRoomClosing();
    }

    /**
     * 退出房间
     */
    @Override
    public void leaveRoom() {
        IKLog.info(TAG, "leaveRoom()");

        resetRoomState();

        handler.removeCallbacksAndMessages(null);

        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The action code does not change the outcome; every request leaves the room.
     */
    public void onExitRequested(int action) {
        leaveRoom();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        if (rootView == null) {
            return;
        }

        roomView = rootView.findViewById(R.id.room_view);
        centerView = rootView.findViewById(R.id.area_center);
        // 连麦 view
        linkMicView = rootView.findViewById(R.id.eden_link_mic_view);
        // 房间设置
        roomSettingView = rootView.findViewById(R.id.eden_room_setting);
        //房间关麦，开麦
        muteStateView = rootView.findViewById(R.id.eden_room_mute_state);
        // 厅名字
        titleView = rootView.findViewById(R.id.eden_room_title);

        rootView.findViewById(R.id.eden_close_room).setOnClickListener(this);

        centerView.setOnClickListener(this);
        centerView.setFragment(this);
        adjustStatusBarPadding();
        // The title is set only when a model exists, but `setSpineTitleHeight` is called even with
        // a null `live`.
        if (live != null) {

            titleView.setText(live.name);
        }
        //骨骼动画高度保护
        centerView.setSpineTitleHeight(live);

    }

    /**
     * 初始化各子模块
     */
    private void logoutOnSessionExpire(String from) {

        getSubModule(GiftWallSubModule.class).initView();
        getSubModule(AudioLiveSubModule.class).bind(live, getActivity());
        getSubModule(GiftPackageSubModule.class).bindLiveModel(live);
        getSubModule(LinkSubModule.class).start(live, linkMicView, getActivity(), this);
        getSubModule(AudioLiveSubModule.class).reportEnterRoom(from);
    }

    /**
     * 房间是否关闭
     */
    public boolean isRoomClosed() {
        return roomClosed;
    }


    /**
     * The centre view switches its spine animation to the finished state before the base class
     * handles the end of the live.
     */
    public void onLiveFinished() {
        if (centerView != null) {
            centerView.setSpineFinishLive();
        }
        super.onLiveFinished();
    }

    public void onLandscapeChanged(boolean isLandscape) {
        if (centerView != null) {
            centerView.setLandscape(isLandscape);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (centerView != null) {
            centerView.startSpine();
        }
    }

    /**
     * The shortcut gift manager is released on pause and has its state cleared again in
     * `onResume`.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (giftWallMinPresenter != null) {
            giftWallMinPresenter.release();
        }

        if (centerView != null) {
            centerView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (giftWallMinPresenter != null) {
            giftWallMinPresenter.clearState();
        }
        if (centerView != null) {
            centerView.onResume();
        }

    }

    @Override
    public void resetRoomState() {
        super.resetRoomState();
        IKLog.info(TAG, "resetRoom");

        if (centerView != null) {
            centerView.closeChat();
            if (centerView.getContinueGiftDelegate() != null) {
                centerView.getContinueGiftDelegate().onStop();
            }
        }

        if (giftWallMinPresenter != null) {
            giftWallMinPresenter.stopContinue();
        }

        AudioUserLinkPresenter.getInstance().release();

        getSubModule(LinkSubModule.class).onStop();
        getSubModule(AudioLiveSubModule.class).onStop();


        roomClosed = false;
        ZegoKeeper.releaseZegoSDK();
    }

    /**
     * Stops playback only when the host is an `EdenRoomActivity`; other hosts are left alone.
     */
    @Override
    protected void clearRoomViews() {
        // 停止播放
        if (getActivity() instanceof EdenRoomActivity) {
            ((EdenRoomActivity) getActivity()).stopPlay();
        }
    }

    /**
     * One shared instance, so that `removeCallbacksAndMessages(null)` in `leaveRoom` and
     * `onDestroy` can cancel a pending post of it.
     */
    private Runnable clearRoomTask = () -> clearRoomAndStop();

    /**
     * Marks the room closed and schedules `clearRoomAndStop`: 500 ms later when detached, or on
     * the next loop pass when attached; if still detached when it runs, that step does nothing.
     * Gift teardown below runs right away either way.
     */
    public void markRoomClosing() {
        roomClosed = true;
        if (centerView != null) {
            centerView.closeChat();
        }
        if (getActivity() == null) {
            handler.postDelayed(clearRoomTask, 500L);
        } else {
            handler.post(clearRoomTask);
        }


        if (giftWallMinPresenter != null) {
            giftWallMinPresenter.stopContinue();
        }
        if (centerView != null) {
            centerView.releaseDelegates();
        }
        AudioUserLinkPresenter.getInstance().release();
        getSubModule(GiftWallSubModule.class).setFullScreen(false);
        getSubModule(GiftPackageSubModule.class).runPendingTasks();

        getSubModule(GiftWallSubModule.class).onStop();
    }

    /**
     * Needs an attached activity. It broadcasts the clear-room event and `GiftWallCloseEvent`,
     * stops continue sending, leaves only the finish view and background, and stops playback.
     * Unlike `clearRoomViews`, it casts the host to `EdenRoomActivity` without a check.
     */
    private void clearRoomAndStop() {
        if (getActivity() == null) {
            return;
        }

        ServiceLocator.getInstance().postEvent("event_clearroom_dialog", new Object[0]);
        EventBus.getDefault().post(new GiftWallCloseEvent());
        if (centerView != null) {
            if (centerView.getContinueGiftDelegate() != null) {
                centerView.getContinueGiftDelegate().onStop();
            }
        }
        showOnlyFinishAndBg(roomView);
        // 清理资源
        ((EdenRoomActivity) getActivity()).stopPlay();
    }

    /**
     * Re-enters with an empty source, then flags `RoomManager` as in a room chat again, as
     * `setLiveModel` does.
     */
    public void enterRoomChat(LiveModel live) {

        enterLiveRoom(live, "");
        RoomManager.ins().isPlayerRoomChat = true;
    }

    /**
     * Returns "1202" for an Eden live and "0" otherwise, including when `live` is null.
     */
    public String getBizIdString() {
        int bizId = (live != null && live.isEdenLive()) ? 1202 : 0;
        return String.valueOf(bizId);
    }

    /**
     * Setting `giftPresenter` to null makes the next `initGiftPresenter` build a new one;
     * `clearRoomViews` then stops playback.
     */
    public void onRoomExit() {
        AudioUserLinkPresenter.getInstance().release();
        getSubModule(GiftWallSubModule.class).onStop();
        if (centerView != null) {
            if (centerView.getContinueGiftDelegate() != null) {
                centerView.getContinueGiftDelegate().onStop();
            }
        }
        if (null != giftPresenter) {
            giftPresenter.release();
        }
        giftPresenter = null;
        AdminManager.getInstance().setAdmin(false);
        clearRoomViews();
    }

    /**
     * Re-sends the resume signal to every sub-module so they reload their gift state.
     */
    public void refreshGiftState() {
        subModuleManager.dispatchResume();
    }


    public void resetCenterView() {
        if (centerView != null) {
            centerView.showChat();
        }
    }

    /**
     * 修改房间名字
     */
    public void setRoomName(String name) {
        if (live == null || name == null) {
            return;
        }

        live.name = name;
        RoomManager.ins().setCurrentLive(live);

    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Writes `live` under the key that `onActivityCreated` reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("live_info", live);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Exits the room before stopping the shortcut manager and the centre view, and drops queued
     * handler tasks before unregistering listeners; `super.onDestroy` runs last.
     */
    @Override
    public void onDestroy() {
        onRoomExit();
        if (giftWallMinPresenter != null) {
            giftWallMinPresenter.stopContinue();
        }
        if (centerView != null) {
            centerView.onDestroy();
        }

        handler.removeCallbacksAndMessages(null);

        unregisterEventListeners();
        super.onDestroy();
    }


    /**
     * The close button asks before leaving (`isFor` false). The mute toggle acts only with a room
     * id, a model and a connected link: link type 1 is sent as 0 and anything else as 1. The uid
     * falls back to 0 without a `LoginService`, and the local type is updated after the message is
     * sent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eden_close_room) {
            goBackLastLiveRoom(liveId, false);
        } else if (v.getId() == R.id.eden_bottom_gift_icon) {
            onLikeClick(v);
        } else if (v.getId() == R.id.eden_room_setting) {
            showRoomSettings();
        } else if (v.getId() == R.id.eden_room_mute_state) {
            // 关麦功能
            if (!TextUtils.isEmpty(liveId) && live!= null &&
                    getSubModule(LinkSubModule.class).isLinkConnected()) {
                int type = getSubModule(LinkSubModule.class).getLinkType() == 1 ? 0 : 1 ;
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                int uid = loginService != null ? loginService.getUid() : 0;
                EdenLinkMessageSender.sendMute(type, "self", liveId, live.id, uid);
                getSubModule(LinkSubModule.class).setLinkType(type);
            }else {
                IKLog.info(TAG, "mute"+getSubModule(LinkSubModule.class).isLinkConnected());
            }
        }
    }


    /**
     * 礼物面板
     */
    private void showGiftDialog() {
        IKLog.info(TAG, "showGiftDialog: ");
        getSubModule(GiftPackageSubModule.class).runPendingTasks();
        if (RoomManager.ins().isForbidGift) {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidgift));
            return;
        }
        getSubModule(GiftWallSubModule.class).showGiftWall();
    }


    /**
     * 点赞
     */
    private void onLikeClick(View v) {
        IKLog.info(TAG, "onLikeClick: " + ClickUtils.isFastClick(v));
        if (!ClickUtils.isFastClick(v)) {
            showContinueGiftPanel();
        }
        EventBus.getDefault().post(new CodeHolder(2));
    }

    /**
     * 处理系统回退按钮按下
     */
    public void handleBackPressed() {
        super.handleBackPressed();

        GiftWallSubModule giftWallSubModule = getSubModule(GiftWallSubModule.class);
        if (giftWallSubModule.isGiftWallShowing()) {
            giftWallSubModule.setFullScreen(true);
            return;
        }
        goBackLastLiveRoom(liveId, false);
    }

    /**
     * 点击关闭房间窗口
     */
    private void handleClose2() {
        IKLog.info(TAG, "handleClose()");

        if (live == null || getActivity() == null) {
            return;
        }

        getSubModule(LinkSubModule.class).resumeLink();

        if (live != null) {
            RoomMessages.notifyRoomLeaveWithReason(getRoomId2(), false, live.sub_live_type);
        }

        reportLiveDuration();

        leaveRoom();
    }

    /**
     * live duration
     */
    private void reportLiveDuration() {
        if (live != null && live.creator != null) {
            long duration = 0;
            if (liveStartTime > 0) {
                duration = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - liveStartTime);
            }
            LiveTrackLogger.reportViewQuit(live.id, live.creator.id, duration, RoomManager.ins().from, live.token);
        }
    }

    //点击检查主播在线状态，上报数据
    private void reportHoneyBackClick() {
        if (live != null) {
            TrackHoneyBackClick trackHoneyBackClick = new TrackHoneyBackClick();
            trackHoneyBackClick.live_id = live.id;
            TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
            if (trackDispatcher != null) {
                trackDispatcher.sendTrackData(trackHoneyBackClick);
            }
        }
    }

    /**
     * 查看主播状态
     */
    private void goBackLastLiveRoom(String liveID, boolean isFor) {
        pendingLive = null;

        if (TextUtils.isEmpty(liveID)) {
            handleClose2();
            return;
        }
        if (!isFor) {
            reportHoneyBackClick();
        }

        // The callback casts the response to `HttpResponse2`; the request only starts once it is
        // subscribed below.
        LiveNetManager.requestLiveInfos(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                handleLiveInfos((HttpResponse2) result);
            }

            public void handleLiveInfos(HttpResponse2<LiveInfosModel> result) {
                if (result == null || result.getResultEntity() == null) {
                    exitToHomePage();
                    return;
                }
                LiveInfosModel infosModel = result.getResultEntity();

                if (infosModel == null || infosModel.dm_error != 0) {
                    exitToHomePage();
                    return;
                }

                if (CollectionUtils.isEmpty(infosModel.lives)) {
                    exitToHomePage();
                    return;
                }

                final LiveModel liveModel = infosModel.lives.get(0);
                if (liveModel == null || liveModel.creator == null) {
                    exitToHomePage();
                    return;
                }

                // Status 0: the user path asks through the quit dialog, which leads home; the
                // forced path goes home directly.
                if (liveModel.status == 0) {
                    if (isFor) {
                        exitToHomePage();
                    } else {
                        showQuitRoomDialog();
                    }
                    return;
                }

                // Any other status: the room is kept, so a later `PreviewState` event reopens it
                // once this room is closed.
                pendingLive = liveModel;

                if (isFor) {
                    handleClose2();
                } else {
                    showLeaveTipsDialog();

                }
            }

            @Override
            public void onFail(int code, String msg) {
                ClubLogger.log(TAG, msg + code);
                exitToHomePage();
            }
        }, liveID).subscribe(new DefaultSubscriber("EdenRoomFragmentgoBackLastLiveRoom()"));
    }

    /**
     * 退出并返回交友厅，
     */
    private void exitToHomePage() {
        handleClose2();
        DMGT.gotoHomePartyTab(getContext(), null, null);
    }

    /**
     * 返回提示dialog
     */
    private void showLeaveTipsDialog() {
        InkeDialogTwoButton inkeDialog = InkeDialogTwoButton.newInstance(getActivity());

        String content = getResources().getString(R.string.str_eden_leave_tips_when_have_time);
        inkeDialog.setContent(content);
        inkeDialog.hideTitle();
        inkeDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton v) {
                ClubWidgetHelper.dismissDialog(v);
            }

            @Override
            public void onConfirm(InkeDialogTwoButton v) {
                ClubWidgetHelper.dismissDialog(v);
                handleClose2();
            }
        });

        ClubWidgetHelper.showDialog(inkeDialog);
    }


    /*********************************连刷礼物部分*********************************/
    @SuppressLint("ClickableViewAccessibility")
    private void initShortcutView() {
        if (getActivity() != null) {
            continueGiftView = getActivity().findViewById(R.id.shortcut_giftwall_big_gift_continuesend);
        }

        continueGiftView.setOnClickListener(this::onBigGiftContinueClick);
        continueGiftView.setOnTouchListener(this::onContinueViewTouch);
    }

    /**
     * Sends the next continuous gift, then reports the tracking model stored by
     * `setTrackBigGiftContinueModel`, if any.
     */
    private void onBigGiftContinueClick(View v) {
        continueGiftView.onContinueClick();
        if (null != bigGiftModel) {
            TrackHelper.report(bigGiftModel);
        }
    }

    /**
     * Returns false so the click listener still fires; both UP and CANCEL count as releasing the
     * button.
     */
    private boolean onContinueViewTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            continueGiftView.onTouchReleased();
        }
        return false;
    }

    /**
     * A new manager is built for each room entry from the creator id, live id and live type. Its
     * sends go to `sendGift`, so shortcut sends pass the same checks as wall sends.
     */
    private void initGiftWallMin() {
        giftWallMinPresenter = new ShortcutGiftWallManager(activity,
                live.creator.id,
                live.id,
                live.live_type,
                new GiftWallCallback() {
                    public void sendGift(GiftSendParams giftSendParams) {
                        EdenRoomFragment.this.sendGift(giftSendParams);
                    }
                });

        giftWallMinPresenter.resetState();
    }

    @Override
    public void setTrackBigGiftContinueModel(TrackGiftBigSend model) {
        bigGiftModel = model;
    }

    /**
     * 获取宿主 Activity
     *
     * @return RoomPlayerController
     */
    public RoomPlayerController getRoomActivity() {
        return (RoomPlayerController) getActivity();
    }

    /**
     * 发送礼物前的校验
     */
    private boolean canSendGift(GiftSendParams params) {
        long currentTimeMills = System.currentTimeMillis();
        if (currentTimeMills - lastGiftSendTime < RoomManager.ins().giftFreq * 1000) {
            ToastUtils.show(AppContext.getString(R.string.room_live_sendgifttoofast));
            return false;
        }
        lastGiftSendTime = currentTimeMills;

        // Only find-friend rooms need chosen receivers, read fresh from the presenter; with none,
        // the gift wall is prepared and the send refused.
        if (null != live && live.isFindFriendLive()) {
            if (null != giftPresenter) {
                params.clubParams = giftPresenter.getGiftParams();
            }
            if (null == params.clubParams || CollectionUtils.isEmpty(params.clubParams.rcv_info)) {
                getSubModule(GiftWallSubModule.class).prepareGiftWall();
                ToastUtils.show("请先选择送礼嘉宾！");
                return false;
            }

            // `extra` 0: the cost is receivers times quantity, compared with `balance` from the
            // last `GiftItem` event. For example, 3 receivers × 10 = 30 against a balance of "25"
            // opens the charge page. An empty balance counts as 0.
            if (params.extra == 0) {
                //送钻石礼物，需判断主播的数量
                int rcv_cnt = params.clubParams.rcv_info.size();
                float need_diamond = rcv_cnt * params.quantity;
                float myDiamond = TextUtils.isEmpty(balance) ? 0F : Float.parseFloat(balance);
                if (need_diamond > myDiamond) {
                    getSubModule(GiftWallSubModule.class).prepareGiftWall();
                    getSubModule(GiftWallSubModule.class).setFullScreen(true);
                    ChargeRouter.gotoChargeCard(EdenRoomFragment.this.activity, "mlive", "click_charge");
                    ToastUtils.show("钻石不足！");
                    return false;
                }
            } else if (params.extra == 4) {
                //背包礼物，需判断单次礼物发送的数量
                int rcv_cnt = params.clubParams.rcv_info.size();
                if (params.sendType < rcv_cnt) {
                    getSubModule(GiftWallSubModule.class).prepareGiftWall();
                    ToastUtils.show("背包礼物数量不足！");
                    return false;
                }
            }
        }

        IKLog.info(TAG, "prepareSendGift: " + params.count);
        // Counts 2, 3 and 5 put the gift wall in full screen; the send still goes ahead.
        if (params.count == 2 || params.count == 3 || params.count == 5) {
            getSubModule(GiftWallSubModule.class).setFullScreen(true);
        }

        return true;
    }

    /**
     * Lets the room pager scroll again once the gift data changes.
     */
    @Override
    public void onDataChanged() {
        RoomPlayerController roomActivity = getRoomActivity();
        if (roomActivity != null) {
            roomActivity.setCanScroll(true);
        }
    }

    @Override
    public void onResult(String url) {
        DMGT.gotoPayWebPage(getActivity(), url);
    }

    /**
     * Hides chat, bottom bar and continue button while the wall is open, and sets the static
     * `forceNoDisplay` flag, which `onGiftWallDismiss` clears.
     */
    @Override
    public void onGiftWallShow() {
        IKLog.info(TAG, "onGiftWallShow: ");
        centerView.hideChatterAndBottom();
        continueGiftView.hideContinueView();
        DisplayCollisionDetector.forceNoDisplay = true;
    }

    /**
     * Reverses `onGiftWallShow`, shows the package view, drops the host selection flag, re-enables
     * scrolling and leaves full screen.
     */
    @Override
    public void onGiftWallDismiss(boolean isReportAction) {
        IKLog.info(TAG, "onGiftWallDismiss: ");
        centerView.showChatterAndBottom();
        getSubModule(GiftPackageSubModule.class).showView();
        if (null != giftPresenter) {
            giftPresenter.clearHostFlag();
        }

        DisplayCollisionDetector.forceNoDisplay = false;
        RoomPlayerController roomActivity = getRoomActivity();
        if (roomActivity != null) {
            roomActivity.setCanScroll(true);
        }

        getSubModule(GiftWallSubModule.class).setFullScreen(false);
    }

    /**
     * Fields are filled only after `canSendGift` has put club params on the object. In find-friend
     * rooms the number becomes 1202 plus the room ids. `link_dis_slt` is copied to `link_num` when
     * it is 0 or more, so -1 leaves `link_num` as it was.
     */
    @Override
    public void sendGift(GiftSendParams giftSendParams) {
        IKLog.info(TAG, "sendGift: " + giftSendParams);
        if (canSendGift(giftSendParams)) {
            if (live != null && live.isFindFriendLive()) {
                // 设置业务线参数
                giftSendParams.number = 1202;
                giftSendParams.roomType = getRoomId2();
                giftSendParams.roomId = live.id;
                giftSendParams.targetId = live.live_type;
            }
            if ((giftSendParams.extraParam != null) && (giftSendParams.extraParam.link_dis_slt > -1)) {
                giftSendParams.extraParam.link_num = giftSendParams.extraParam.link_dis_slt;
            }
            RoomManager.ins().sendGift(giftSendParams);
        }
    }

    /**
     * Tags the end with 1202 and the current club params. A bag-related end with a non-empty
     * sender list goes to `FreeGiftApi`, whose response is discarded; every other end goes to
     * `RoomManager`.
     */
    @Override
    public void continueGiftEnd(ReqContinueGiftEndParam param) {
        IKLog.info(TAG, "continueGiftEnd: ");
        param.buz_id = 1202;
        if (null != giftPresenter) {
            param.clubSendGiftParams = giftPresenter.getGiftParams();
        }

        if (param.relation_gift_bag_data && RoomManager.ins().getBagGiftSender(param, live) != null && RoomManager.ins().getBagGiftSender(param, live).size() > 0) {
            FreeGiftApi.sendBagGiftEnd(param.combo_code, param.gift_id, live.id, live.creator.id, RoomManager.ins().getBagGiftSender(param, live)).subscribe(r -> {
                handleEmptyResponse(r);
            });
        } else {
            RoomManager.ins().continueGiftEnd(param);
        }
    }

    @Override
    public void chargeClick() {
        IKLog.info(TAG, "chargeClick: ");
    }

    @Override
    public void linkClick(String link) {
        IKLog.info(TAG, "linkClick: ");
    }

    /**
     * Sets the gift wall to full screen before opening the diamond exchange dialog.
     */
    @Override
    public void clickExchange() {
        IKLog.info(TAG, "clickExchange: ");
        getSubModule(GiftWallSubModule.class).setFullScreen(true);
        DMGT.showDiamondExchangeDialog(getContext());
    }

    /**
     * Binds the gift and the shortcut manager to the continue button, then shows a send tip
     * anchored on that button.
     */
    @Override
    public void handleBigGiftContinueSend(final int useridx, final GiftModel giftModel) {
        IKLog.info(TAG, "handleBigGiftContinueSend: ");
        continueGiftView.bindGift(giftWallMinPresenter, giftModel);
        GiftTipPopups.showSendGiftTip(continueGiftView, getActivity());
    }

    /**
     * The vibrator is fetched from the activity on first use and kept; each call vibrates for 100
     * ms. The stop callback cancels it only if it was ever fetched.
     */
    @Override
    public void onStartVirbratorByContinueGift() {
        IKLog.info(TAG, "onStartVirbratorByContinueGift: ");
        if (vibrator == null) {
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(100);
    }

    @Override
    public void onStopVirbratorByContinueGift() {
        IKLog.info(TAG, "onStopVirbratorByContinueGift: ");
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void showGiftWallWebView(String url) {
        IKLog.info(TAG, "showGiftWallWebView: ");
    }


    /**
     * 显示房间设置窗口
     */
    private void showRoomSettings() {
        if (live == null) {
            return;
        }
        EdenRoomSettingDialog dialog = new EdenRoomSettingDialog(getActivity(), sourceFrom, live.id, new EdenRoomSettingDialog.RenewEnabledListener() {
            @Override
            public void onRenewEnabled() {
                getSubModule(LinkSubModule.class).suspendLink();
            }
        });
        ClubWidgetHelper.showDialog(dialog);
    }

    /**
     * 退出房间提示
     */
    private void showQuitRoomDialog() {

        if (activity == null) {
            return;
        }
        String content = AppContext.getString(R.string.str_eden_quit_room_tips);
        InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(activity);
        dialog.setContent(content);
        dialog.setLeftBtnText(getResources().getString(R.string.str_common_cancel));
        dialog.setRightBtnText(getResources().getString(R.string.str_common_sure));
        dialog.hideTitle();
        dialog.setRightBtnTextColor(getResources().getColor(R.color.color_04C7B7));
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                ClubWidgetHelper.dismissDialog(dialog);
                exitToHomePage();
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                ClubWidgetHelper.dismissDialog(dialog);
            }
        });

        ClubWidgetHelper.showDialog(dialog);
    }



    /**
     * Places the content view given by the link presenter inside the gift wall.
     */
    @Override
    public void bindView(@NonNull View contentView) {
        IKLog.info(TAG, "addSelectView: " + contentView);

        getSubModule(GiftWallSubModule.class).attachView(contentView);
    }

    /**
     * Hides the gift wall; `onLinkEnded` calls this before reopening the gift dialog.
     */
    @Override
    public void onLinkStarted() {
        IKLog.info(TAG, "notifySelect: ");
        getSubModule(GiftWallSubModule.class).hideGiftWall();
    }

    /**
     * Hides the wall, then reopens it through `showGiftDialog`, so the forbid check and pending
     * package tasks apply, and posts the same `CodeHolder(2)` as `onLikeClick`.
     */
    @Override
    public void onLinkEnded() {
        IKLog.info(TAG, "showLinkGiftDialog: ");
        onLinkStarted();
        showGiftDialog();
        EventBus.getDefault().post(new CodeHolder(2));
    }

    @Override
    public void onMicMuted() {
        getSubModule(GiftWallSubModule.class).setFullScreen(true);
    }

    @Override
    public void onClosed() {
        IKLog.info(TAG, "removeSelectView: ");
        getSubModule(GiftWallSubModule.class).refreshTopSelect();
    }

    @Override
    protected void onLiveBound(LiveModel live) {
    }

    public void onRoomDetach() {
    }

    /**
     * A label event renames the room through `setRoomName`, so a null label is ignored.
     */
    public void onEventMainThread(LabelHolder label) {
        setRoomName(label.label);
    }

    public void onEventMainThread(VoiceSubscription vs) {
        if (vs == null) {
            return;
        }
        AdminNotifier.showNotice(getContext(), vs);
    }


    /**
     * Same closing sequence as message 3027.
     */
    public void onEventMainThread(EnsureEndLiveEvent event) {
        markRoomClosing();
    }
    /**
     * 刷新礼物界面的钻石数量
     */

    public void onEventMainThread(GiftItem giftItem) {
        if (giftItem == null || TextUtils.isEmpty(giftItem.name)) {
            return;
        }
        balance = giftItem.name;

        IKLog.info(TAG, "RefreshGiftWallBalanceEvent: " + giftItem.name);

    }

    @Override
    public String getRoomId() {
        return liveId;
    }

    /**
     * Returns the source value given in `setRoomInfo`.
     */
    @Override
    public int getRenewCost() {
        return sourceFrom;
    }

    @Override
    public void onUserClick(UserModel user) {
        IKLog.verbose(TAG, "onUserClick");
        if (user != null && activity != null) {

        }
    }

    /**
     * Always posts the converted list, even when empty, then updates the presenter's receiver
     * selection with a false flag.
     */
    @Override
    public void updateLinkedUsers(List<EdenLinkModel.LinkedUser> users) {
        IKLog.info(TAG, "onLinkUsersChange");
        if (!CollectionUtils.isEmpty(users)){
            IKLog.info(TAG, "onLinkUsersChange"+users.size());
        }
        List<LiveLinkModel> link_models =  convertLinkUsers(users);
        EventBus.getDefault().post(new ClubLinkModelChangeEvent(link_models));
        if (null != giftPresenter) {
            giftPresenter.updateSelection(false,link_models);
        }
    }

    /**
     * The forced exit path: no click tracking and no leave dialog.
     */
    @Override
    public void showIdle() {
        IKLog.info(TAG,"当前用户不在麦上");
        goBackLastLiveRoom(liveId,true);
    }

    /**
     * Never returns null. It makes one model per entry, in order; each gets a new `UserModel`,
     * whose id, nick and portrait are filled only when `u` is present.
     */
    public List<LiveLinkModel> convertLinkUsers(List<EdenLinkModel.LinkedUser> linkUsers){
        List<LiveLinkModel> link_models = new ArrayList<>();
        if (CollectionUtils.isEmpty(linkUsers)){
            return link_models;
        }
        for (int i = 0; i < linkUsers.size(); i++) {
            EdenLinkModel.LinkedUser linkUser = linkUsers.get(i);
            LiveLinkModel model  = new LiveLinkModel();
            model.user = new UserModel();
            if (linkUser.u!=null){
                model.user.id = linkUser.u.id;
                model.user.nick = linkUser.u.nic;
                model.user.portrait = linkUser.u.ptr;
            }
            model.slot=linkUser.slt;
            model.link_id=linkUser.link_id;
            model.addr=linkUser.pull_addr;
            model.location=linkUser.location;
            model.dis_slt=linkUser.dis_slt;
            model.mute = linkUser.mute;
            model.start_time = linkUser.start_time;
            model.seat_type = linkUser.seat_type;
            link_models.add(model);
        }
        return  link_models;
    }

    /**
     * Value 1 shows the closed-mic icon; any other value shows the open one.
     */
    @Override
    public void updatePrice(final int price) {
        if (muteStateView != null) {
            muteStateView.setImageResource(price == 1 ? R.drawable.ic_eden_mic_close : R.drawable.ic_eden_mic_open);
        }
    }

    /**
     * Makes the settings entry visible; it is not hidden again anywhere in this class.
     */
    @Override
    public void onMasterMatched() {
        if (roomSettingView != null) {
            roomSettingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whatever the action, after the base handling the room exits by the forced path.
     */
    @Override
    public void onMessageReceived(String action) {
        super.onMessageReceived(action);
        IKLog.info(TAG, "kickedOut" + liveId);
        goBackLastLiveRoom(liveId,true);
    }

    /**
     * Shares `lastGiftSendTime` with `canSendGift`, so a send on either path blocks the other for
     * `giftFreq` seconds. In find-friend rooms it applies the `sendType`-versus-receiver count
     * check to every send, whatever `extra` is.
     */
    private boolean validateGiftSend(GiftSendParams giftSendParams) {
        long currentTimeMills = System.currentTimeMillis();
        if (currentTimeMills - lastGiftSendTime < RoomManager.ins().giftFreq * 1000) {
            ToastUtils.show(AppContext.getString(R.string.room_live_sendgifttoofast));
            return false;
        }
        lastGiftSendTime = currentTimeMills;

        if (null != live && live.isFindFriendLive()) {
            if (null != giftPresenter) {
                giftSendParams.clubParams = giftPresenter.getGiftParams();
            }
            if (null == giftSendParams.clubParams || CollectionUtils.isEmpty(giftSendParams.clubParams.rcv_info)) {
                getSubModule(GiftWallSubModule.class).prepareGiftWall();
                ToastUtils.show("请先选择送礼嘉宾！");
                return false;
            }

            //背包礼物，需判断单次礼物发送的数量
            int rcv_cnt = giftSendParams.clubParams.rcv_info.size();
            if (giftSendParams.sendType < rcv_cnt) {
                getSubModule(GiftWallSubModule.class).prepareGiftWall();
                ToastUtils.show("背包礼物数量不足！");
                return false;
            }
        }

        return true;
    }

    /**
     * Targets are the chosen receivers' uids, or only the creator when there are no club params.
     * Either way the creator id is the first argument, so `live.creator` must be present.
     */
    @Override
    public void onResult(GiftSendParams giftSendParams, String fromMSG) {
        ArrayList<Long> targetIds = new ArrayList<Long>();
        if (validateGiftSend(giftSendParams)) {
            if (null != giftSendParams.clubParams && !CollectionUtils.isEmpty(giftSendParams.clubParams.rcv_info)) {
                for (ClubSendGiftUserParams userParams : giftSendParams.clubParams.rcv_info) {
                    targetIds.add((long) userParams.uid);
                }
                sendGiftRequest(live.creator.id, giftSendParams.giftId, giftSendParams.count, targetIds, fromMSG);
            } else {
                targetIds.add((long) live.creator.id);
                sendGiftRequest(live.creator.id, giftSendParams.giftId, giftSendParams.count, targetIds, fromMSG);
            }

        }
    }

    /**
     * Skips the request when there are no targets; the response is handled with the original
     * count.
     */
    private void sendGiftRequest(long targetId, int giftid, int count, ArrayList<Long> targetIds, String fromMSG) {
        if (targetIds != null && targetIds.size() > 0) {
            SendGiftApi.sendGiftToReceivers(targetId, giftid, live.id, targetIds, fromMSG).subscribe(r -> {
                handleSendGiftResponse(count, r);
            });
        }
    }

    /**
     * Any count other than 1 keeps the wall in full screen. Returned data is broadcast as a bag
     * refresh; without data, a non-empty error message is shown as a toast.
     */
    private void handleSendGiftResponse(int count, HttpResponse2 r) {
        if (count != 1) {
            getSubModule(GiftWallSubModule.class).setFullScreen(true);
        }
        if(null != r.getResultEntity() && null != ((HttpGiftSendModel) r.getResultEntity()).data){
            RoomBagGiftRefreshEvent giftRefreshEvent = new RoomBagGiftRefreshEvent();
            giftRefreshEvent.data = ((HttpGiftSendModel) r.getResultEntity()).data;
            EventBus.getDefault().post(giftRefreshEvent);
        }else if (!TextUtils.isEmpty(r.getErrorMessage())) {
            ToastUtils.show(r.getErrorMessage());
        }
    }

    /**
     * Discards the bag-gift end response.
     */
    private static void handleEmptyResponse(HttpResponse2 r) {

    }

    @Override
    public void onSendStart() {

    }

    @Override
    public void onSendStop() {

    }
}
